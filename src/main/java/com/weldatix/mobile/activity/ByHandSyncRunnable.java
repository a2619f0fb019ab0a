/*
 * A background step that refreshes the local contacts through CommonContacts, then posts
 * MSG_SYNCED so the handler can return RESULT_OK and close.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.datahandler.CommonContacts;

/**
 * 邀请成功后更新通讯录
 */
class ByHandSyncRunnable implements Runnable {
	private final InvitationByHand activity;

	ByHandSyncRunnable(InvitationByHand activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CommonContacts.updateTongxunlu(activity);
		activity.handler.sendEmptyMessage(ByHandHandler.MSG_SYNCED);
	}
}
