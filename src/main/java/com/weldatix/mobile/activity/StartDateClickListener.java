package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 编辑日程：选择开始日期
 */
public class StartDateClickListener implements View.OnClickListener {
	private final ScheduleEditActivity activity;

	public StartDateClickListener(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startDatePicker.updateDate(activity.startYear, activity.startMonth - 1, activity.startDay);
		activity.startDatePicker.show();
	}
}
