/*
 * Shows the edit-schedule page's end-time picker; the picker's own listener handles the chosen
 * time.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 编辑日程：选择结束时间
 */
public class EndTimeClickListener implements View.OnClickListener {
	private final ScheduleEditActivity activity;

	public EndTimeClickListener(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.endTimePicker.show();
	}
}
