/*
 * Refreshes the department tree in the background when a cached copy is already shown. It reads
 * the cached JSON, loads the tree from the server and caches the new tree. It posts MSG_ORG_LOADED
 * only if the new JSON differs from the cached one.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.codec.ConfigReader;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtil;

/**
 * 已显示缓存的部门树后再从服务器读取，存入缓存，树有变化时重新显示
 */
class DepartmentLoadOrgTreeFromServerTask implements Runnable {
	private final OrganizationSelectDepartmentActivity activity;

	DepartmentLoadOrgTreeFromServerTask(OrganizationSelectDepartmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String suffix = MyApplication.getInstance().getCurrentUserId() + MyApplication.getInstance().getTimeZone();
		// The cache is read before cache() overwrites it, so the comparison sees the old value.
		String[] cached = ConfigReader.readStringArray("org_json_string" + suffix);
		activity.orgResult = LoadOrgTreeTask.load();
		// A failed load posts MSG_DONE, and the handler then shows the result's description as a
		// toast.
		if (!activity.orgResult.isResult()) {
			activity.handler.sendEmptyMessage(DepartmentMessageHandler.MSG_DONE);
			return;
		}
		String json = JsonUtil.javaToJson(activity.orgResult.getEntity());
		LoadOrgTreeTask.cache("is_frist_request_org" + suffix, "org_json_string" + suffix, activity.orgResult.getEntity());
		// A missing cache counts as a change, because no JSON string equals null.
		if (!json.equals(cached == null ? null : cached[0])) {
			activity.handler.obtainMessage(DepartmentMessageHandler.MSG_ORG_LOADED, activity.orgResult.getEntity()).sendToTarget();
		}
	}
}
