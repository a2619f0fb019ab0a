/*
 * Refreshes the department list in the background for SelectAllDepartmentActivity when the list
 * was built from the cache. A successful load only rewrites the cache under keys built from the
 * enterprise and user IDs. The handler is messaged only when the load fails, and the message
 * carries the result's entity.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.MyApplication;

/**
 * 已显示缓存的部门树后再从服务器读取并存入缓存（列表已按缓存生成）
 */
class FetchOrgCacheRunnable implements Runnable {
	private final SelectAllDepartmentActivity activity;

	FetchOrgCacheRunnable(SelectAllDepartmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String suffix = MyApplication.getInstance().getEnterpriseId() + MyApplication.getInstance().getCurrentUserId();
		activity.orgResult = LoadOrgTreeTask.load();
		if (activity.orgResult.isResult()) {
			LoadOrgTreeTask.cache("is_frist_request_org" + suffix, "org_json_string" + suffix, activity.orgResult.getEntity());
		}
		if (false || !activity.orgResult.isResult()) {
			activity.handler.obtainMessage(OrgHandler.MSG_ORG_LOADED, activity.orgResult.getEntity()).sendToTarget();
		}
	}
}
