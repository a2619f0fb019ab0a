/*
 * DatePickerDialog whose getters read the picker's current selection. Only getMonth shifts the
 * value, returning 1 to 12, while the constructor takes months 0 to 11 like Calendar.
 */
package com.weldatix.mobile.ui;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择框：月份进出都从0起（同Calendar），getMonth()读回的月份从1起
 */
public class CustomDatePicker extends DatePickerDialog {

	public CustomDatePicker(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
	}

	public int getYear() {
		return getDatePicker().getYear();
	}

	/** 选中的月份，1到12 */
	public int getMonth() {
		// Picker month 0 is returned as 1, and 11 as 12.
		return getDatePicker().getMonth() + 1;
	}

	public int getDay() {
		return getDatePicker().getDayOfMonth();
	}
}
