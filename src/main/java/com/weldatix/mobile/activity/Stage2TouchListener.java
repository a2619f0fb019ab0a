/*
 * Touch handler for the second stage button. It toggles stageContentPanel with stage2Text as the
 * tab view and shares the stageStatusOpen flag with the other stage toggles.
 */
package com.weldatix.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * “我参与的”的阶段按钮：开关阶段面板
 */
public class Stage2TouchListener implements View.OnTouchListener {
	private final TaskActivity activity;

	public Stage2TouchListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP toggles, so one tap flips the panel once; returning true consumes every
		// event, so no click listener on the view fires.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.stageStatusOpen = TypeTouchListener.toggle(activity, activity.stageContentPanel, activity.stageStatusOpen, activity.stage2Text);
		}
		return true;
	}
}
