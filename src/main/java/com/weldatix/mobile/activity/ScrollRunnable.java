/*
 * Scrolls the participants strip fully to the right so its last item, the add button, is visible.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 参与人加入后滚到最右，露出添加按钮
 */
public class ScrollRunnable implements Runnable {
	private final ScheduleEditActivity activity;

	public ScrollRunnable(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.participantsScroll.fullScroll(View.FOCUS_RIGHT);
	}
}
