/*
 * Calls fullScroll(FOCUS_RIGHT) on the new-schedule screen's participant scroller; it must run on
 * the UI thread, since it touches views.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 参与人加入后滚到最右，露出添加按钮
 */
public class ParticipantsScrollRunnable implements Runnable {
	private final ScheduleNewActivity activity;

	public ParticipantsScrollRunnable(ScheduleNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.participantsScroll.fullScroll(View.FOCUS_RIGHT);
	}
}
