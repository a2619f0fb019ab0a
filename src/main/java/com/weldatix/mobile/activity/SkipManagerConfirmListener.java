/*
 * Confirm button of the skip-manager dialog: it finishes the activity without submitting any
 * managers.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 没选人员时“跳过此步骤”的确定：结束设置
 */
class SkipManagerConfirmListener implements View.OnClickListener {
	private final SetCenterManagerActivity activity;

	SkipManagerConfirmListener(SetCenterManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
