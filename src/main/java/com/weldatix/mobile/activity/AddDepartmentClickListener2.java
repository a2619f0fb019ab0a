/*
 * Opens the department add/edit screen for a result with the fixed request code 5, which the
 * organization screen's result handling must match.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.content.Intent;

/**
 * 完善组织页的添加部门：打开新建部门页，回来后刷新部门树
 */
class AddDepartmentClickListener2 implements View.OnClickListener {
	private final ImproveOrganizationActivity activity;

	AddDepartmentClickListener2(ImproveOrganizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, OrgAddOrEditActivity.class), 5);
	}
}
