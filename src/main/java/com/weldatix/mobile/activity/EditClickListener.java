/*
 * Opens ScheduleEditActivity with the current schedule detail, and the result comes back under
 * REQUEST_EDIT.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

/**
 * 编辑日程(创建人可见)：把日程详情交给编辑界面，结果回到详情的请求码1
 */
public class EditClickListener implements View.OnClickListener {
	private final ScheduleViewActivity activity;

	public EditClickListener(ScheduleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The edit button is disabled first, so a second tap before the editor opens does nothing.
		activity.editButton.setEnabled(false);
		Intent intent = new Intent(activity, ScheduleEditActivity.class);
		intent.putExtra("detail", activity.scheduleDetail);
		activity.startActivityForResult(intent, activity.REQUEST_EDIT);
	}
}
