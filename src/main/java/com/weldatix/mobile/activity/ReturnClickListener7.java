/*
 * Closes the organization completion screen on click.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 完善组织页的返回
 */
class ReturnClickListener7 implements View.OnClickListener {
	private final ImproveOrganizationActivity activity;

	ReturnClickListener7(ImproveOrganizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
