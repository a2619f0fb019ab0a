/*
 * Runs after the department path changes and scrolls the path's scroll view fully to the right, so
 * the newest level is visible.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 部门路径变化后滚到最右，显示当前一层
 */
class DepartmentHeadsRunnable implements Runnable {
	private final OrganizationSelectDepartmentActivity activity;

	DepartmentHeadsRunnable(OrganizationSelectDepartmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.orgScrollView.fullScroll(View.FOCUS_RIGHT);
	}
}
