/*
 * Opens the detail screen for one occurrence with the activity's editRequestCode. isRead is set to
 * 0 first, but the list is not redrawn here, so the marker changes on the next redraw.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.entity.Schedule;

/**
 * 点一次日程：打开日程详情(请求码5)，新日程随即不再标为新
 */
public class ScheduleItemClickListener implements View.OnClickListener {
	private final ScheduleCycleActivity activity;
	private final Schedule schedule;

	public ScheduleItemClickListener(ScheduleCycleActivity activity, Schedule schedule) {
		this.activity = activity;
		this.schedule = schedule;
	}

	@Override
	public void onClick(View v) {
		schedule.setIsRead(0);
		Intent intent = new Intent(activity, ScheduleViewActivity.class);
		intent.putExtra("ID", schedule.getScheduleModel().getID());
		activity.startActivityForResult(intent, activity.editRequestCode);
	}
}
