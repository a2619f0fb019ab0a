/*
 * Stage tab in the filter row. It toggles stagePanel with completionText, the same panel and flag
 * that StatusTouchListener drives.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 筛选行“阶段”：开关完成状态面板
 */
public class StageClickListener implements View.OnClickListener {
	private final TaskActivity activity;

	public StageClickListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stagePanelOpen = TypeTouchListener.toggle(activity, activity.stagePanel, activity.stagePanelOpen, activity.completionText);
	}
}
