/*
 * Toggles the task screen's role content panel through TypeTouchListener.toggle and stores the
 * returned open state in roleSearchOpen.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 筛选行“类型”：开关类型面板
 */
public class RoleSearchClickListener implements View.OnClickListener {
	private final TaskActivity activity;

	public RoleSearchClickListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.roleSearchOpen = TypeTouchListener.toggle(activity, activity.roleContentPanel, activity.roleSearchOpen, activity.roleText);
	}
}
