/*
 * Assigns a contact to a department, optionally as its manager, through UpdateMyDepartment, and is
 * meant to run off the UI thread. It then stores the result description in orgTreeMessage and
 * posts MSG_UPDATED or MSG_UPDATE_FAILED.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;

import org.json.JSONObject;

/**
 * 把联系人设到一个部门（可作为负责人）
 */
class DepartmentUpdateTask implements Runnable {
	private final ImproveOrganizationActivity activity;
	private final String contactId;
	private final String depId;
	private final boolean isMgr;

	DepartmentUpdateTask(ImproveOrganizationActivity activity, String contactId, String depId, boolean isMgr) {
		this.activity = activity;
		this.contactId = contactId;
		this.depId = depId;
		this.isMgr = isMgr;
	}

	@Override
	public void run() {
		CommonResult<Object> result;
		try {
			JSONObject params = new JSONObject();
			params.put("ContactID", contactId);
			params.put("OrgID", depId);
			// The manager flag is sent as the string "true" or "false", not as a JSON boolean.
			params.put("IsManager", String.valueOf(isMgr));
			result = ApiProcess.callCommon(Service.OrgServiceHttp, Method.UpdateMyDepartment, params, null);
		} catch (Exception e) {
			// Any exception becomes a new result whose description is the exception's message, so
			// the handler is always notified.
			result = new CommonResult<Object>();
			result.setDescription(e.getMessage());
		}
		// The message text is stored before the post, so the handler can read it when the message
		// arrives.
		activity.orgTreeMessage = result.getDescription();
		activity.handler.sendEmptyMessage(result.isResult() ? OrgTreeHandler.MSG_UPDATED : OrgTreeHandler.MSG_UPDATE_FAILED);
	}
}
