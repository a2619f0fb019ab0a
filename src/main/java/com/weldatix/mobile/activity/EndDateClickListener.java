/*
 * Opens the end-date picker preset to the stored end date.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 选择结束日期
 */
public class EndDateClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public EndDateClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Stored months are one-based and DatePicker months are zero-based, so a stored 5 (May) is
		// passed as 4.
		activity.endDatePicker.updateDate(activity.endYear, activity.endMonth - 1, activity.endDay);
		activity.endDatePicker.show();
	}
}
