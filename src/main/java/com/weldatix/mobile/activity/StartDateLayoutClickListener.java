/*
 * Opens the new-schedule start date picker, preset to the stored start date.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 选择开始日期
 */
public class StartDateLayoutClickListener implements View.OnClickListener {
	private final ScheduleNewActivity activity;

	public StartDateLayoutClickListener(ScheduleNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The stored 1-based month is shifted to the picker's 0-based month, so 12 becomes 11.
		activity.startDatePicker.updateDate(activity.startYear, activity.startMonth - 1, activity.startDay);
		activity.startDatePicker.show();
	}
}
