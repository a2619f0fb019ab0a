/*
 * Opens the department add/edit screen for a result under the edit screen's requestCodeAdd, so
 * that screen's onActivityResult handles what comes back.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.content.Intent;

/**
 * 编辑部门页的添加：打开新建部门页，带回部门名称
 */
class AddDepartmentClickListener implements View.OnClickListener {
	private final EditDepartmentActivity activity;

	AddDepartmentClickListener(EditDepartmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, OrgAddOrEditActivity.class), activity.requestCodeAdd);
	}
}
