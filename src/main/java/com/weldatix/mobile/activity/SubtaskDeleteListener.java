/*
 * On a tap, shows the "执行中..." progress dialog first and then runs a SubtaskDeleteTask on a fresh
 * thread, so the blocking server request stays off the click handler's thread.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * “删除子任务”
 */
public class SubtaskDeleteListener implements View.OnClickListener {
	private final TaskEditSubtasksActivity activity;

	public SubtaskDeleteListener(TaskEditSubtasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showProgressDialog("执行中...", true);
		new Thread(new SubtaskDeleteTask(activity)).start();
	}
}
