/*
 * Fetches the names and numbers of people already joined and posts them to the contacts handler as
 * MSG_STATUS. Construction marks the activity as loading; running the task performs the call and
 * delivers the list.
 */
package com.weldatix.mobile.activity;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.PersonSimpleInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取企业中已加入人员的手机号（姓名、号码）
 */
class LoadStatusTask implements Runnable {
	private final InvitationByContactsActivity activity;

	LoadStatusTask(InvitationByContactsActivity activity) {
		this.activity = activity;
		// Set in the constructor on the creating thread, so the flag is up before the runnable
		// starts; it is not cleared here.
		activity.isLoading = true;
	}

	@Override
	public void run() {
		CommonResult<List<PersonSimpleInfo>> result = ApiProcess.callCommon(Service.AccountHttpService, Method.GetJoinedPhones,
				new JSONObject(), new TypeToken<List<PersonSimpleInfo>>() {
				}.getType());
		// On failure the server's description is shown as a toast before the message is posted.
		if (!result.isResult()) {
			MyApplication.getInstance().showToast(result.getDescription());
		}
		// On failure an empty list replaces the entity, so the handler receives a list object
		// instead of a failed result.
		activity.handler.obtainMessage(ContactsHandler.MSG_STATUS,
				result.isResult() ? result.getEntity() : new ArrayList<PersonSimpleInfo>()).sendToTarget();
	}
}
