/*
 * Shows the new-schedule page's end-time picker when the end-time row is clicked;
 * EndTimeTextClickListener reuses this behaviour.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 选择结束时间
 */
public class EndTimeLayoutClickListener implements View.OnClickListener {
	private final ScheduleNewActivity activity;

	public EndTimeLayoutClickListener(ScheduleNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.endTimePicker.show();
	}
}
