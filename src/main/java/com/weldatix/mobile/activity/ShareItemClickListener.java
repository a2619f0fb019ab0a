/*
 * Behaves exactly like ScheduleItemClickListener for occurrences shared by others.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.entity.Schedule;

/**
 * 点别人共享的一次日程：同样打开日程详情
 */
public class ShareItemClickListener extends ScheduleItemClickListener {

	public ShareItemClickListener(ScheduleCycleActivity activity, Schedule schedule) {
		super(activity, schedule);
	}
}
