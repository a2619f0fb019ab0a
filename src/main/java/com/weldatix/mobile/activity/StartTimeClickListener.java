/*
 * Shows the schedule-edit start time picker, with no values preset before it opens.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 编辑日程：选择开始时间
 */
public class StartTimeClickListener implements View.OnClickListener {
	private final ScheduleEditActivity activity;

	public StartTimeClickListener(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startTimePicker.show();
	}
}
