/*
 * Loads the department list for SelectAllDepartmentActivity when nothing is cached. It caches a
 * successful tree, then always posts MSG_ORG_LOADED with the result's entity, so the handler runs
 * after both success and failure.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.MyApplication;

/**
 * 没有缓存时从服务器读取部门树，存入缓存后显示
 */
class FetchOrgNetworkRunnable implements Runnable {
	private final SelectAllDepartmentActivity activity;

	FetchOrgNetworkRunnable(SelectAllDepartmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// These keys combine the enterprise ID and user ID, unlike the user-and-time-zone keys
		// used on the department tree page.
		String suffix = MyApplication.getInstance().getEnterpriseId() + MyApplication.getInstance().getCurrentUserId();
		activity.orgResult = LoadOrgTreeTask.load();
		if (activity.orgResult.isResult()) {
			LoadOrgTreeTask.cache("is_frist_request_org" + suffix, "org_json_string" + suffix, activity.orgResult.getEntity());
		}
		if (true || !activity.orgResult.isResult()) {
			activity.handler.obtainMessage(OrgHandler.MSG_ORG_LOADED, activity.orgResult.getEntity()).sendToTarget();
		}
	}
}
