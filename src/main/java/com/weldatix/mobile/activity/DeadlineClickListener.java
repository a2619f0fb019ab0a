/*
 * Opens or closes the task deadline panel: TypeTouchListener.toggle gets the current open flag,
 * and its return value becomes the new flag.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 筛选行“到期”：开关到期面板
 */
public class DeadlineClickListener implements View.OnClickListener {
	private final TaskActivity activity;

	public DeadlineClickListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deadlinePanelOpen = TypeTouchListener.toggle(activity, activity.deadlinePanel, activity.deadlinePanelOpen, activity.deadlineText);
	}
}
