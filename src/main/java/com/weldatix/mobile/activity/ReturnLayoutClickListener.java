package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 新建日程的返回：关闭，新增过日程时告知列表
 */
public class ReturnLayoutClickListener implements View.OnClickListener {
	private final ScheduleNewActivity activity;

	public ReturnLayoutClickListener(ScheduleNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeWithResult();
	}
}
