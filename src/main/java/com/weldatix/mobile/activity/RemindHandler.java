/*
 * Receives the reminder choice that RemindClickListener posts and applies it to the schedule being
 * edited.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 提醒选定(arg1为提醒选项)后更新编辑日程的提醒设置和文字
 */
public class RemindHandler extends Handler {
	private final ScheduleEditActivity activity;

	public RemindHandler(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only the preset index is set, and the second element is always 0; for example, arg1 = 2
		// gives {2, 0}.
		activity.remindOption = new int[] { msg.arg1, 0 };
		activity.refreshRemindText();
	}
}
