/*
 * Posts the group-done message to the department selection activity's handler, so the follow-up
 * step runs on that handler's thread.
 */
package com.weldatix.mobile.activity;

/**
 * 跳过建群后的下一步：打开设置管理员页并关闭本页
 */
class FollowUpTaskRunnable implements Runnable {
	private final SelectAllDepartmentActivity activity;

	FollowUpTaskRunnable(SelectAllDepartmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(OrgHandler.MSG_GROUP_DONE);
	}
}
