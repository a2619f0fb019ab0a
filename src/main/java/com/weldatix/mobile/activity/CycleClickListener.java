/*
 * Offers the seven weekdays, Monday first, as a multi-choice dialog preset from cycleWeekFlags.
 * Ticks go into a local array that is copied back as 1 or 0 flags only when the positive button is
 * pressed, after which the cycle text is refreshed.
 */
package com.weldatix.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.weldatix.mobile.R;

/**
 * 选择每周重复的日子(周一到周日)，确定后更新重复设置
 */
public class CycleClickListener implements View.OnClickListener {
	private final ScheduleEditActivity activity;

	public CycleClickListener(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int[] ids = { R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday,
				R.string.saturday, R.string.sunday };
		String[] names = new String[7];
		final boolean[] checked = new boolean[7];
		for (int i = 0; i < 7; i++) {
			names[i] = activity.getString(ids[i]);
			// Any non-zero flag counts as ticked; index 0 is Monday and index 6 is Sunday, the
			// same order as ids.
			checked[i] = activity.cycleWeekFlags[i] != 0;
		}
		new AlertDialog.Builder(activity).setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// Only the local copy changes, so cancelling leaves cycleWeekFlags as it was.
				checked[which] = isChecked;
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				for (int i = 0; i < 7; i++) {
					// Ticks on Tuesday and Sunday, for example, store 0,1,0,0,0,0,1.
					activity.cycleWeekFlags[i] = checked[i] ? 1 : 0;
				}
				activity.refreshCycleText();
			}
		}).setNegativeButton("取消", null).show();
	}
}
