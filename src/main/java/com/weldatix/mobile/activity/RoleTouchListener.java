/*
 * Toggles the task screen's role content panel once for each finger lift. Returning true consumes
 * every touch event, so the view does no other handling of it.
 */
package com.weldatix.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * “我的待办”的类型按钮：开关类型面板
 */
public class RoleTouchListener implements View.OnTouchListener {
	private final TaskActivity activity;

	public RoleTouchListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.roleSearchOpen = TypeTouchListener.toggle(activity, activity.roleContentPanel, activity.roleSearchOpen, activity.roleText);
		}
		return true;
	}
}
