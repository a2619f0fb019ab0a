/*
 * Validates the typed lead time, encodes it with the checked unit as a two-int notification array,
 * and returns it with RESULT_OK. Invalid input shows a prompt and keeps the screen open.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.common.MyApplication;

/**
 * 自定义提醒界面的保存：提醒设置为{5+所选单位(分钟、小时、天、周), 提前数}，交回新建日程界面
 */
public class NotificationSaveClickListener implements View.OnClickListener {
	private final ScheduleNotificationCustomActivity activity;

	public NotificationSaveClickListener(ScheduleNotificationCustomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int count;
		try {
			count = Integer.parseInt(activity.numInput.getText().toString().trim());
		} catch (NumberFormatException e) {
			count = 0;
		}
		// Blank, non-numeric, zero and negative input all stop here with a prompt and no result.
		if (count <= 0) {
			MyApplication.getInstance().showToast("请输入提前的时间！");
			return;
		}
		// Unit i maps to code 5+i: the second button (i=1) with 3 gives {6, 3}. If several buttons
		// are checked the last one wins; if none is, the activity's existing notification is
		// returned.
		for (int i = 0; i < activity.unitButtons.length; i++) {
			if (activity.unitButtons[i].isChecked()) {
				activity.notification = new int[] { 5 + i, count };
			}
		}
		Intent intent = new Intent();
		intent.putExtra("notification", activity.notification);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
