/*
 * Refreshes the local address book and reloads the position list from the account service, then
 * signals MSG_SYNCED, on which the handler returns RESULT_OK and closes the screen.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.datahandler.CommonContacts;
import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.PositionEntity;

import org.json.JSONObject;

import java.util.List;

/**
 * 邀请成功后更新通讯录和岗位列表
 */
class ContactsSyncRunnable implements Runnable {
	private final InvitationByContactsContentActivity activity;

	ContactsSyncRunnable(InvitationByContactsContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CommonContacts.updateTongxunlu(activity);
		activity.positionResult = ApiProcess.callCommon(Service.AccountHttpService, Method.GetPositions, new JSONObject(),
				new TypeToken<List<PositionEntity>>() {
				}.getType());
		// positions is replaced only on success. A failed call keeps the old list in place but
		// still sends MSG_SYNCED, and positionResult holds the failure.
		if (activity.positionResult.isResult()) {
			activity.positions = activity.positionResult.getEntity();
		}
		activity.handler.sendEmptyMessage(ContactsContentHandler.MSG_SYNCED);
	}
}
