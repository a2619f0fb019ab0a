/*
 * Opens the start date picker for a report activity or a schedule-edit activity, depending on
 * which constructor built the listener.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 编辑日程：选择开始日期
 */
public class StartDateClickListener implements View.OnClickListener {
	private ScheduleEditActivity activity;
	private ReportActivity reportActivity;

	public StartDateClickListener(ReportActivity activity) {
		this.reportActivity = activity;
	}

	public StartDateClickListener(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each constructor sets just one of the two fields, and a report activity is checked
		// first.
		if (reportActivity != null) {
			// Stored months are 1-based but DatePicker months are 0-based, so a stored month of 5
			// is passed as 4.
			reportActivity.startDatePicker.updateDate(reportActivity.startYear, reportActivity.startMonth - 1, reportActivity.startDay);
			reportActivity.startDatePicker.show();
			return;
		}
		activity.startDatePicker.updateDate(activity.startYear, activity.startMonth - 1, activity.startDay);
		activity.startDatePicker.show();
	}
}
