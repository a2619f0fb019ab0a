/*
 * Writes a picked end date into whichever of three activities built this listener; the other two
 * activity fields stay null.
 */
package com.weldatix.mobile.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 结束日期选定
 */
public class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
	private ScheduleNewActivity newActivity;
	private ScheduleEditActivity editActivity;

	public EndDateSetListener(ScheduleNewActivity activity) {
		this.newActivity = activity;
	}

	private ReportActivity reportActivity;

	public EndDateSetListener(ReportActivity activity) {
		this.reportActivity = activity;
	}

	public EndDateSetListener(ScheduleEditActivity activity) {
		this.editActivity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The fields are checked in this order, so the edit activity is used whenever neither the
		// report nor the new-schedule activity is set.
		if (reportActivity != null) {
			reportActivity.endYear = year;
			// The picker's zero-based month is stored one-based: 0 becomes 1.
			reportActivity.endMonth = monthOfYear + 1;
			reportActivity.endDay = dayOfMonth;
			reportActivity.showScheduleDate(1);
		} else if (newActivity != null) {
			newActivity.endYear = year;
			newActivity.endMonth = monthOfYear + 1;
			newActivity.endDay = dayOfMonth;
			newActivity.updateDateTimeTexts();
		} else {
			// Picking an end date by hand turns off keepDuration before timeHandler redraws the
			// times.
			editActivity.keepDuration = false;
			editActivity.endYear = year;
			editActivity.endMonth = monthOfYear + 1;
			editActivity.endDay = dayOfMonth;
			editActivity.timeHandler.sendEmptyMessage(0);
		}
	}
}
