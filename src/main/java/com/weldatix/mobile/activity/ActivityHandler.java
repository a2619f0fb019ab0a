/*
 * A Handler for the schedule edit screen, created with Handler's default looper binding.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;

/**
 * 编辑日程界面的延时任务(参与人滚动)所用的Handler
 */
public class ActivityHandler extends Handler {

	public ActivityHandler(ScheduleEditActivity activity) {
	}
}
