/*
 * Click listener that delegates each tap to the edit activity's redoSubtask method and holds only
 * the activity reference.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * “重新开始”：恢复已完成的子任务
 */
public class SubtaskRestartListener implements View.OnClickListener {
	private final TaskEditSubtasksActivity activity;

	public SubtaskRestartListener(TaskEditSubtasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.redoSubtask();
	}
}
