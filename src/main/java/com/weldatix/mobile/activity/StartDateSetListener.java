/*
 * Receives the chosen start date and writes it into the activity given to the constructor: a
 * report, a new schedule or a schedule edit.
 */
package com.weldatix.mobile.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 开始日期选定：日程的开始和结束在同一天，结束日期随开始日期
 */
public class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
	private ScheduleNewActivity newActivity;
	private ScheduleEditActivity editActivity;

	public StartDateSetListener(ScheduleNewActivity activity) {
		this.newActivity = activity;
	}

	private ReportActivity reportActivity;

	public StartDateSetListener(ReportActivity activity) {
		this.reportActivity = activity;
	}

	public StartDateSetListener(ScheduleEditActivity activity) {
		this.editActivity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Branches are checked in the order report, new, edit, so an instance built with the edit
		// constructor reaches the last branch.
		if (reportActivity != null) {
			reportActivity.startYear = year;
			// The picker month is 0-based, and adding 1 restores the stored form, so 0 becomes 1.
			reportActivity.startMonth = monthOfYear + 1;
			reportActivity.startDay = dayOfMonth;
			reportActivity.showScheduleDate(0);
		} else if (newActivity != null) {
			// The end date is set to the same day as the start, while the end hour and minute keep
			// their values.
			newActivity.startYear = newActivity.endYear = year;
			newActivity.startMonth = newActivity.endMonth = monthOfYear + 1;
			newActivity.startDay = newActivity.endDay = dayOfMonth;
			newActivity.updateDateTimeTexts();
		} else {
			editActivity.startYear = editActivity.endYear = year;
			editActivity.startMonth = editActivity.endMonth = monthOfYear + 1;
			editActivity.startDay = editActivity.endDay = dayOfMonth;
			// The edit screen redraws through message 0 on its timeHandler instead of a direct
			// call.
			editActivity.timeHandler.sendEmptyMessage(0);
		}
	}
}
