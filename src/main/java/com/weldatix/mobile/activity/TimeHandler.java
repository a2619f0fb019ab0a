/*
 * Any message, whatever its what code, makes the schedule edit screen refresh its date and time
 * text.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 日期、时间选定后刷新编辑日程的日期时间文字
 */
public class TimeHandler extends Handler {
	private final ScheduleEditActivity activity;

	public TimeHandler(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.refreshDateText();
	}
}
