/*
 * Toggles the task screen's role panel through TypeTouchListener.toggle and stores the open state
 * it returns in rolePanelOpen.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 筛选行“角色”：开关角色面板
 */
public class RoleFilterClickListener implements View.OnClickListener {
	private final TaskActivity activity;

	public RoleFilterClickListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.rolePanelOpen = TypeTouchListener.toggle(activity, activity.rolePanel, activity.rolePanelOpen, activity.myTypeText);
	}
}
