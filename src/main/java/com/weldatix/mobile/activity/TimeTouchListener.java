/*
 * Touch listener for the deadline button. When the finger lifts, it toggles the deadline panel
 * through TypeTouchListener.toggle and stores the returned open state back in the activity.
 */
package com.weldatix.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 到期按钮：开关到期筛选面板
 */
public class TimeTouchListener implements View.OnTouchListener {
	private final TaskActivity activity;

	public TimeTouchListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.deadlinePanelOpen = TypeTouchListener.toggle(activity, activity.deadlinePanel, activity.deadlinePanelOpen, activity.deadlineText);
		}
		// Returning true consumes every touch event, so only ACTION_UP does any work and no click
		// listener on the view fires.
		return true;
	}
}
