/*
 * Background task that sends a schedule edit and keeps the raw edit result on the activity. On
 * success it fetches the schedule again using the entity in that result.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ScheduleNewVO;
import com.weldatix.mobile.service.ScheduleService;

/**
 * 提交日程的修改；成功后重新取日程详情，结果交给编辑界面的updateHandler
 */
public class SubmitThread implements Runnable {
	private final ScheduleEditActivity activity;
	private final ScheduleNewVO schedule;

	public SubmitThread(ScheduleEditActivity activity, ScheduleNewVO schedule) {
		this.activity = activity;
		this.schedule = schedule;
	}

	@Override
	public void run() {
		activity.result = ScheduleService.editSchedule(activity, schedule);
		CommonResult<?> reply = activity.result;
		if (activity.result.isResult())
			reply = ScheduleService.getSchedule(activity, activity.result.getEntity());
		// On failure the edit result itself is posted, and on success the fetch result, so the
		// handler may get either one as message 0.
		activity.updateHandler.obtainMessage(0, reply).sendToTarget();
	}
}
