/*
 * Stores a picked weekly-report end date in ReportNewActivity, changing the zero-based picker
 * month to one-based (0 becomes 1). It then calls applyDateFields to update the form.
 */
package com.weldatix.mobile.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 周报结束日期选定
 */
public class EndDateSetListener2 implements DatePickerDialog.OnDateSetListener {
	private final ReportNewActivity activity;

	public EndDateSetListener2(ReportNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.endYear = year;
		activity.endMonth = monthOfYear + 1;
		activity.endDay = dayOfMonth;
		activity.applyDateFields();
	}
}
