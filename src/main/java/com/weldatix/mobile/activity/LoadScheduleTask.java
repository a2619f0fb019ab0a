/*
 * Runs the activity's query on the calling thread, then sends empty message 0; the results stay in
 * activity fields.
 */
package com.weldatix.mobile.activity;

/**
 * 取重复日程的第一页，结果交给列表的handler
 */
public class LoadScheduleTask implements Runnable {
	private final ScheduleCycleActivity activity;

	public LoadScheduleTask(ScheduleCycleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.querySchedules();
		activity.handler.sendEmptyMessage(0);
	}
}
