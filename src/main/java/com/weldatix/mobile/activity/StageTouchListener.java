/*
 * Touch version of the stage-status toggle, driving the same stageContentPanel, flag and stageText
 * as StageStatusClickListener.
 */
package com.weldatix.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * “我的待办”的阶段按钮：开关阶段面板
 */
public class StageTouchListener implements View.OnTouchListener {
	private final TaskActivity activity;

	public StageTouchListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acting only on ACTION_UP gives one toggle per tap; returning true consumes every event,
		// so no click listener on the view fires.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.stageStatusOpen = TypeTouchListener.toggle(activity, activity.stageContentPanel, activity.stageStatusOpen, activity.stageText);
		}
		return true;
	}
}
