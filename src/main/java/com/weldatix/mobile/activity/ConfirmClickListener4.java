/*
 * Confirm button that leaves all handling to the activity's confirmSelection.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 完善组织页的确定
 */
class ConfirmClickListener4 implements View.OnClickListener {
	private final ImproveOrganizationActivity activity;

	ConfirmClickListener4(ImproveOrganizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmSelection();
	}
}
