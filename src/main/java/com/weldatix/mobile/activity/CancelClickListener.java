/*
 * Closes the department edit screen without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 编辑部门页的取消：不带结果关闭
 */
class CancelClickListener implements View.OnClickListener {
	private final EditDepartmentActivity activity;

	CancelClickListener(EditDepartmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
