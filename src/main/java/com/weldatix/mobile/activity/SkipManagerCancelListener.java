/*
 * Cancel button of the confirm dialog shown when the user skips without choosing a manager. It
 * only closes the dialog and leaves the page as it was.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import com.weldatix.mobile.ui.ConfirmDialog;

/**
 * 没选人员时“跳过此步骤”的取消：留在本页
 */
class SkipManagerCancelListener implements View.OnClickListener {
	private final SetCenterManagerActivity activity;
	private final ConfirmDialog dialog;

	SkipManagerCancelListener(SetCenterManagerActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
