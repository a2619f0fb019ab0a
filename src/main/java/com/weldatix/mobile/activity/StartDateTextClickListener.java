/*
 * Gives the start date text view the same picker behaviour as the layout listener.
 */
package com.weldatix.mobile.activity;

/**
 * 点开始日期文字：选择开始日期
 */
public class StartDateTextClickListener extends StartDateLayoutClickListener {

	public StartDateTextClickListener(ScheduleNewActivity activity) {
		super(activity);
	}
}
