/*
 * Gives the start time text view the same picker behaviour as the layout listener.
 */
package com.weldatix.mobile.activity;

/**
 * 点开始时间文字：选择开始时间
 */
public class StartTimeTextClickListener extends StartTimeLayoutClickListener {

	public StartTimeTextClickListener(ScheduleNewActivity activity) {
		super(activity);
	}
}
