/*
 * Adds no behavior: run is inherited, so the activity's query state decides which page is fetched.
 */
package com.weldatix.mobile.activity;

/**
 * 取重复日程的下一页(pageIndex已加一)，结果交给列表的handler
 */
public class LoadMoreTask extends LoadScheduleTask {

	public LoadMoreTask(ScheduleCycleActivity activity) {
		super(activity);
	}
}
