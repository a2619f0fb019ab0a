/*
 * Clicking the end-time text does the same as clicking the end-time row: it shows the end-time
 * picker.
 */
package com.weldatix.mobile.activity;

/**
 * 点结束时间文字：选择结束时间
 */
public class EndTimeTextClickListener extends EndTimeLayoutClickListener {

	public EndTimeTextClickListener(ScheduleNewActivity activity) {
		super(activity);
	}
}
