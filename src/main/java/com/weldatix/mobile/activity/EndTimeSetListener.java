/*
 * Checks and stores a picked end time for the new-schedule or edit-schedule page, whichever one
 * the constructor set.
 */
package com.weldatix.mobile.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;

/**
 * 结束时间选定：早于开始时间的结束时间不接受
 */
public class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private ScheduleNewActivity newActivity;
	private ScheduleEditActivity editActivity;

	public EndTimeSetListener(ScheduleNewActivity activity) {
		this.newActivity = activity;
	}

	public EndTimeSetListener(ScheduleEditActivity activity) {
		this.editActivity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Times are compared as minutes since midnight: 9:30 becomes 9 * 60 + 30 = 570.
		int start = newActivity != null ? newActivity.startHour * 60 + newActivity.startMinute
				: editActivity.startHour * 60 + editActivity.startMinute;
		// Only clock times are compared, not dates. An equal time is accepted, so 9:30 to 9:30
		// passes, while 9:29 is rejected with a toast.
		if (hourOfDay * 60 + minute < start) {
			MyApplication.getInstance().showToast(MyApplication.getInstance().getString(
					R.string.schedule_endtime_before_starttime));
			return;
		}
		if (newActivity != null) {
			newActivity.endHour = hourOfDay;
			newActivity.endMinute = minute;
			newActivity.updateDateTimeTexts();
		} else {
			editActivity.endHour = hourOfDay;
			editActivity.endMinute = minute;
			// An end time picked by hand turns off keepDuration, and timeHandler then refreshes
			// the shown times.
			editActivity.keepDuration = false;
			editActivity.timeHandler.sendEmptyMessage(0);
		}
	}
}
