/*
 * Copies a picked day into ReportEditActivity's day fields and asks it to redraw its date labels.
 */
package com.weldatix.mobile.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 日报日期选定
 */
public class DayDateSetListener implements DatePickerDialog.OnDateSetListener {
	private final ReportEditActivity activity;

	public DayDateSetListener(ReportEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.dayYear = year;
		// DatePicker months are zero-based, so a picked March arrives as 2 and is stored as 3.
		activity.dayMonth = monthOfYear + 1;
		activity.dayOfMonth = dayOfMonth;
		activity.updateDateLabels();
	}
}
