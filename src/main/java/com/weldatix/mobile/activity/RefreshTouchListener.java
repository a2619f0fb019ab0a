/*
 * Makes the sort button a touch toggle for the sort panel; toggle returns the new open state,
 * which is stored back on the activity.
 */
package com.weldatix.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 排序按钮：开关排序面板
 */
public class RefreshTouchListener implements View.OnTouchListener {
	private final TaskActivity activity;

	public RefreshTouchListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP toggles, so one tap flips the panel once and not on both down and up.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.sortPanelOpen = TypeTouchListener.toggle(activity, activity.sortPanel, activity.sortPanelOpen, activity.refreshTimeText);
		}
		// Every event is consumed, so no click listener on this view will receive it.
		return true;
	}
}
