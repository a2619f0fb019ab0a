/*
 * Stores the chosen weekly-report start date in the new-report activity, converting the picker's
 * 0-based month to 1-based, then calls applyDateFields to update the dependent fields.
 */
package com.weldatix.mobile.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 周报开始日期选定
 */
public class StartDateSetListener2 implements DatePickerDialog.OnDateSetListener {
	private final ReportNewActivity activity;

	public StartDateSetListener2(ReportNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.startYear = year;
		activity.startMonth = monthOfYear + 1;
		activity.startDay = dayOfMonth;
		activity.applyDateFields();
	}
}
