/*
 * Marks one schedule as read on the server through ScheduleService.updateReadState; the result is
 * ignored.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.service.ScheduleService;

/**
 * 日程详情显示之后：把这条日程标记为已读
 */
public class ScheduleDetailLoadTask implements Runnable {
	private final ScheduleViewActivity activity;
	private final String scheduleId;

	public ScheduleDetailLoadTask(ScheduleViewActivity activity, String scheduleId) {
		this.activity = activity;
		this.scheduleId = scheduleId;
	}

	@Override
	public void run() {
		ScheduleService.updateReadState(activity, scheduleId);
	}
}
