/*
 * Background task that sends the chosen manager ids and the invitation message through
 * SetManagers, stores the reply on the activity and signals MSG_SUBMIT_RESULT.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;

import org.json.JSONObject;

/**
 * 提交选中的管理员和发给他们的邀请信息
 */
class SubmitRunnable implements Runnable {
	private final SetCenterManagerActivity activity;
	private final String[] members;
	private final String message;

	SubmitRunnable(SetCenterManagerActivity activity, String[] members, String message) {
		this.activity = activity;
		this.members = members;
		this.message = message;
	}

	@Override
	public void run() {
		JSONObject params = new JSONObject();
		try {
			// Ids a and b are sent as "a,b".
			params.put("Managers", android.text.TextUtils.join(",", members));
			params.put("Message", message);
		} catch (Exception e) {
		}
		// The reply is stored in activity.result before the empty message is sent, because the
		// message carries no payload and the handler must read the field.
		activity.result = ApiProcess.callCommon(Service.AccountHttpService, Method.SetManagers, params, String.class);
		activity.handler.sendEmptyMessage(ManagerHandler.MSG_SUBMIT_RESULT);
	}
}
