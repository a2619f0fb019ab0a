/*
 * Hides ReportActivity's scheduleDateSelect view when the mask behind the date choice is tapped,
 * leaving the filter values as they were.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 日期选择的遮罩：收起，不改筛选
 */
public class DateSelectClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public DateSelectClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scheduleDateSelect.setVisibility(View.GONE);
	}
}
