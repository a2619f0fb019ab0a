/*
 * Fetches the given page of cycle schedules for the activity's id, in pages of 20. The result is
 * stored in the activity's result field before message 0 is posted. The message carries the action
 * string, so the handler knows which request finished.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.service.ScheduleService;

/**
 * 取重复日程的指定一页，结果交给列表的handler(obj为动作名)
 */
public class LoadingExtendActivity implements Runnable {
	private final ScheduleCycleActivity activity;
	private final String action;
	private final int page;

	public LoadingExtendActivity(ScheduleCycleActivity activity, String action, int page) {
		this.activity = activity;
		this.action = action;
		this.page = page;
	}

	@Override
	public void run() {
		activity.result = ScheduleService.getCycleSchedules(activity, activity.id, page, 20);
		activity.handler.obtainMessage(0, action).sendToTarget();
	}
}
