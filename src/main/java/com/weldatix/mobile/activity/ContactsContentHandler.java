/*
 * Main-looper handler for the invite editing screen. Every message first hides the progress
 * display, whatever its code.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;

/**
 * 邀请页的消息：邀请结果（有人邀请成功时接着更新通讯录）、通讯录已更新（带结果关闭）
 */
class ContactsContentHandler extends Handler {
	static final int MSG_INVITED = 1, MSG_SYNCED = 2;
	private final InvitationByContactsContentActivity activity;

	ContactsContentHandler(InvitationByContactsContentActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		if (msg.what == MSG_INVITED) {
			MyApplication.getInstance().showToast(InviteTask.describe(activity.result));
			// If nobody was invited, the screen stays open after the toast and no sync starts.
			if (InviteTask.anyInvited(activity.result)) {
				activity.syncContacts();
			}
		} else if (msg.what == MSG_SYNCED) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
