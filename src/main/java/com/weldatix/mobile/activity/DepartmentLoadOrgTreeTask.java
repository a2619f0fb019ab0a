/*
 * Loads the department tree the first time, when nothing is cached. It loads from the server and
 * stores the result under keys built from the user ID and time zone. On success it always posts
 * MSG_ORG_LOADED; on failure it posts MSG_DONE so the handler can show the description.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.codec.ConfigReader;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtil;

/**
 * 没有缓存时从服务器读取部门树，存入缓存后显示
 */
class DepartmentLoadOrgTreeTask implements Runnable {
	private final OrganizationSelectDepartmentActivity activity;

	DepartmentLoadOrgTreeTask(OrganizationSelectDepartmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Cache keys are per user and time zone, e.g. "org_json_string" + userId + timeZone.
		String suffix = MyApplication.getInstance().getCurrentUserId() + MyApplication.getInstance().getTimeZone();
		String[] cached = ConfigReader.readStringArray("org_json_string" + suffix);
		activity.orgResult = LoadOrgTreeTask.load();
		if (!activity.orgResult.isResult()) {
			activity.handler.sendEmptyMessage(DepartmentMessageHandler.MSG_DONE);
			return;
		}
		String json = JsonUtil.javaToJson(activity.orgResult.getEntity());
		LoadOrgTreeTask.cache("is_frist_request_org" + suffix, "org_json_string" + suffix, activity.orgResult.getEntity());
		if (true) {
			activity.handler.obtainMessage(DepartmentMessageHandler.MSG_ORG_LOADED, activity.orgResult.getEntity()).sendToTarget();
		}
	}
}
