/*
 * Finishes the screen without calling setResult, so the caller gets the default canceled result
 * and no notification data.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 自定义提醒界面的返回：不保存，关闭
 */
public class NotificationBackButtonClickListener implements View.OnClickListener {
	private final ScheduleNotificationCustomActivity activity;

	public NotificationBackButtonClickListener(ScheduleNotificationCustomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
