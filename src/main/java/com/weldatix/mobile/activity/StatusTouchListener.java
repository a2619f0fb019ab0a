/*
 * Touch handler for the completion-status button. It toggles stagePanel with completionText and
 * shares stagePanelOpen with StageClickListener.
 */
package com.weldatix.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * “我的任务”的完成状态按钮：开关完成状态面板
 */
public class StatusTouchListener implements View.OnTouchListener {
	private final TaskActivity activity;

	public StatusTouchListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP toggles, so one tap flips the panel once; returning true consumes every
		// event, so no click fires.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.stagePanelOpen = TypeTouchListener.toggle(activity, activity.stagePanel, activity.stagePanelOpen, activity.completionText);
		}
		return true;
	}
}
