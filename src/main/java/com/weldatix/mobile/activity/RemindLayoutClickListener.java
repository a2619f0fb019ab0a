/*
 * Shows the reminder choices for a new schedule. Positions 0 to 4 set a preset directly and
 * refresh the text, while the sixth entry opens the custom reminder screen with the current
 * setting. The custom result returns through onActivityResult with request code 10.
 */
package com.weldatix.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.R;
import com.weldatix.mobile.ui.DialogHelper;

/**
 * 选择提醒：不提醒、提前15分钟、30分钟、1小时、1天，或自定义(交给自定义提醒界面，结果由请求码10交回)
 */
public class RemindLayoutClickListener implements View.OnClickListener {
	private final ScheduleNewActivity activity;

	public RemindLayoutClickListener(ScheduleNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// This array's order fixes which index means custom: the sixth entry, at position 5.
		int[] ids = { R.string.schedule_remind_no, R.string.schedule_remind_15m, R.string.schedule_remind_30m,
				R.string.schedule_remind_1h, R.string.schedule_remind_1d, R.string.schedule_remind_custom };
		String[] items = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			items[i] = activity.getString(ids[i]);
		activity.remindAdapter = new DialogHelper(activity, activity.getString(R.string.schedule_title_remind), items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Positions 0 to 4 map straight to presets; for example, picking thirty
						// minutes (2) stores {2, 0}.
						if (which < 5) {
							activity.remindSetting = new int[] { which, 0 };
							activity.updateRemindText();
						} else {
							Intent intent = new Intent(activity, ScheduleNotificationCustomActivity.class);
							// The current setting is passed in so the custom screen can start from
							// it.
							intent.putExtra("notification", activity.remindSetting);
							activity.startActivityForResult(intent, 10);
						}
					}
				});
		activity.remindAdapter.show();
	}
}
