/*
 * Stage-status tab in the filter row. It toggles stageContentPanel with stageText and shares the
 * stageStatusOpen flag with both stage touch listeners, so all three stay in step.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 筛选行“阶段状态”：开关阶段面板
 */
public class StageStatusClickListener implements View.OnClickListener {
	private final TaskActivity activity;

	public StageStatusClickListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stageStatusOpen = TypeTouchListener.toggle(activity, activity.stageContentPanel, activity.stageStatusOpen, activity.stageText);
	}
}
