/*
 * Shows the new-schedule start time picker, with no values preset before it opens.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 选择开始时间
 */
public class StartTimeLayoutClickListener implements View.OnClickListener {
	private final ScheduleNewActivity activity;

	public StartTimeLayoutClickListener(ScheduleNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startTimePicker.show();
	}
}
