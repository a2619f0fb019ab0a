/*
 * Shows a five-option reminder dialog for schedule editing and forwards the chosen option's
 * position to remindHandler as arg1.
 */
package com.weldatix.mobile.activity;

import android.content.DialogInterface;
import android.view.View;

import com.weldatix.mobile.R;
import com.weldatix.mobile.ui.DialogHelper;

/**
 * 编辑日程时选择提醒：不提醒、提前15分钟、30分钟、1小时、1天，选定的交给remindHandler
 */
public class RemindClickListener implements View.OnClickListener {
	private final ScheduleEditActivity activity;

	public RemindClickListener(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The order of this array sets each option's position: 0 none, 1 fifteen minutes, 2 thirty
		// minutes, 3 one hour, 4 one day.
		int[] ids = { R.string.schedule_remind_no, R.string.schedule_remind_15m, R.string.schedule_remind_30m,
				R.string.schedule_remind_1h, R.string.schedule_remind_1d };
		String[] items = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			items[i] = activity.getString(ids[i]);
		activity.dialogHelper = new DialogHelper(activity, activity.getString(R.string.schedule_title_remind), items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing "1 hour" sends arg1 = 3; the option reaches the activity
						// through the handler instead of being set directly here.
						activity.remindHandler.obtainMessage(0, which, 0).sendToTarget();
					}
				});
		// The helper is kept on the activity so the open dialog can be reached after this method
		// returns.
		activity.dialogHelper.show();
	}
}
