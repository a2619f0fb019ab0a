/*
 * TimePickerDialog with nothing added; the constructor only forwards the listener, hour, minute
 * and the 24-hour flag.
 */
package com.weldatix.mobile.ui;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 时间选择框
 */
public class CustomTimePicker extends TimePickerDialog {

	public CustomTimePicker(Context context, OnTimeSetListener listener, int hour, int minute, boolean is24HourView) {
		super(context, listener, hour, minute, is24HourView);
	}
}
