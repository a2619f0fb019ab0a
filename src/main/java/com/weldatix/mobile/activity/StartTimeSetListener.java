/*
 * Stores the chosen start time in either the new-schedule or the schedule-edit activity.
 */
package com.weldatix.mobile.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * 开始时间选定；编辑时结束时间随开始时间移动，保持原来的时长
 */
public class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private ScheduleNewActivity newActivity;
	private ScheduleEditActivity editActivity;

	public StartTimeSetListener(ScheduleNewActivity activity) {
		this.newActivity = activity;
	}

	public StartTimeSetListener(ScheduleEditActivity activity) {
		this.editActivity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (newActivity != null) {
			newActivity.startHour = hourOfDay;
			newActivity.startMinute = minute;
			// For a new schedule the end time is not moved, so SubmitClickListener may later
			// reject an end earlier than the start.
			newActivity.updateDateTimeTexts();
		} else {
			editActivity.startHour = hourOfDay;
			editActivity.startMinute = minute;
			// keepDuration must be set before message 0 is sent so the handler sees it when it
			// recomputes the times.
			editActivity.keepDuration = true;
			editActivity.timeHandler.sendEmptyMessage(0);
		}
	}
}
