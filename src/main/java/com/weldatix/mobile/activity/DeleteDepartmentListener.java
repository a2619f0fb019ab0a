/*
 * Removes a newly added department name row. It posts MSG_DELETE with the name and the row view to
 * the edit page's handler, which drops the first matching name and removes the row.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 编辑部门页新添加的部门名称行的删除：交给EditDepartmentHandler去掉名称和行
 */
class DeleteDepartmentListener implements View.OnClickListener {
	private final EditDepartmentActivity activity;
	private final String name;
	private final View item;

	DeleteDepartmentListener(EditDepartmentActivity activity, String name, View item) {
		this.activity = activity;
		this.name = name;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		activity.handler.obtainMessage(EditDepartmentHandler.MSG_DELETE, new Object[] { name, item }).sendToTarget();
	}
}
