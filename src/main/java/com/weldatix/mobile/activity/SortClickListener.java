/*
 * Sort tab in the filter row. TypeTouchListener.toggle opens or closes sortPanel and returns the
 * new open flag, which is stored back in sortPanelOpen.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 筛选行“排序”：开关排序面板
 */
public class SortClickListener implements View.OnClickListener {
	private final TaskActivity activity;

	public SortClickListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sortPanelOpen = TypeTouchListener.toggle(activity, activity.sortPanel, activity.sortPanelOpen, activity.refreshTimeText);
	}
}
