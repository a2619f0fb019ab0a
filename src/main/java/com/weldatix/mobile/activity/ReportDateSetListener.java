/*
 * Stores the date picked for a day report on the screen, turning the picker's 0-based month into
 * the stored 1-based month (0 becomes 1), then has the screen apply its date fields.
 */
package com.weldatix.mobile.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 日报日期选定
 */
public class ReportDateSetListener implements DatePickerDialog.OnDateSetListener {
	private final ReportNewActivity activity;

	public ReportDateSetListener(ReportNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.reportYear = year;
		activity.reportMonth = monthOfYear + 1;
		activity.reportDay = dayOfMonth;
		activity.applyDateFields();
	}
}
