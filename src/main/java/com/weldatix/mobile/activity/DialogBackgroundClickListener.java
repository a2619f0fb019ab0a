/*
 * Tapping the mask behind ReportActivity's create menu hides editDeleteDialog and changes nothing
 * else.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 新建选择的遮罩：收起
 */
public class DialogBackgroundClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public DialogBackgroundClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.editDeleteDialog.setVisibility(View.GONE);
	}
}
