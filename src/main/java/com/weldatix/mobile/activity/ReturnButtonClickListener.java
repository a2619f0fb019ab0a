/*
 * Acts exactly like the return-layout listener, built for the new schedule screen.
 */
package com.weldatix.mobile.activity;

/**
 * 新建日程的返回按钮：同返回布局
 */
public class ReturnButtonClickListener extends ReturnLayoutClickListener {

	public ReturnButtonClickListener(ScheduleNewActivity activity) {
		super(activity);
	}
}
