/*
 * Hides the date-selection panel and leaves startDate and endDate unchanged, so the last confirmed
 * filter stays in force.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 日期选择取消：收起，不改筛选
 */
public class ScheduleCancelClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public ScheduleCancelClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scheduleDateSelect.setVisibility(View.GONE);
	}
}
