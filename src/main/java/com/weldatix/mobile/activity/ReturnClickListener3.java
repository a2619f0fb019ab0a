/*
 * Closes the department add-or-edit screen on click.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 新建或编辑部门页的返回
 */
class ReturnClickListener3 implements View.OnClickListener {
	private final OrgAddOrEditActivity activity;

	ReturnClickListener3(OrgAddOrEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
