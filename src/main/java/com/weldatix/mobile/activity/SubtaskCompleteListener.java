/*
 * Click listener that passes every tap straight to the subtask edit activity's finishSubtask
 * method and keeps no state of its own.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * “完成子任务”
 */
public class SubtaskCompleteListener implements View.OnClickListener {
	private final TaskEditSubtasksActivity activity;

	public SubtaskCompleteListener(TaskEditSubtasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishSubtask();
	}
}
