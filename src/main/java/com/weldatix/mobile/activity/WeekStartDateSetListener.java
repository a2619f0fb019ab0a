/*
 * Copies the date chosen in a picker dialog into the report screen's start-date fields, then asks
 * that screen to redraw its date labels.
 */
package com.weldatix.mobile.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 周报开始日期选定
 */
public class WeekStartDateSetListener implements DatePickerDialog.OnDateSetListener {
	private final ReportEditActivity activity;

	public WeekStartDateSetListener(ReportEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.startYear = year;
		// DatePicker months run from 0 to 11 while the activity keeps 1 to 12, so picking December
		// (11) stores 12.
		activity.startMonth = monthOfYear + 1;
		activity.startDay = dayOfMonth;
		activity.updateDateLabels();
	}
}
