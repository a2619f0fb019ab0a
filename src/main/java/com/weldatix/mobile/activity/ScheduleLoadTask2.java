/*
 * Fetches the detail for activity.scheduleId, blocking the current thread, and posts the result as
 * msg.obj with what 0 to the activity's handler.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.service.ScheduleService;

/**
 * 取日程详情，结果交给详情界面的handler
 */
public class ScheduleLoadTask2 implements Runnable {
	private final ScheduleViewActivity activity;

	public ScheduleLoadTask2(ScheduleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.obtainMessage(0, ScheduleService.getSchedule(activity, activity.scheduleId)).sendToTarget();
	}
}
