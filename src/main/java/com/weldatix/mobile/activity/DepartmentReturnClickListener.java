/*
 * Cancel on the department tree page. It finishes without setResult, so the caller gets no
 * department data back.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 部门树页的取消
 */
class DepartmentReturnClickListener implements View.OnClickListener {
	private final OrganizationSelectDepartmentActivity activity;

	DepartmentReturnClickListener(OrganizationSelectDepartmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
