/*
 * Confirm button of the skip-department dialog.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import com.weldatix.mobile.ui.ConfirmDialog;

/**
 * 没选部门时“跳过此步骤”的确定：直接进入设置管理员
 */
class SkipDepartmentConfirmListener implements View.OnClickListener {
	private final SelectAllDepartmentActivity activity;
	private final ConfirmDialog dialog;

	SkipDepartmentConfirmListener(SelectAllDepartmentActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before startFollowUpTask so it does not stay open while the
		// follow-up step runs.
		dialog.dismiss();
		activity.startFollowUpTask();
	}
}
