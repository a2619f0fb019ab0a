/*
 * Gives the delete button the same behaviour as the delete row. It builds its own
 * TaskEditDeleteLayoutListener for the same activity and task and forwards each click to it.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.entity.TaskModelEntity;

/**
 * 删除按钮：同删除栏
 */
public class TaskEditDeleteButtonListener implements View.OnClickListener {
	private final TaskEditDeleteLayoutListener deleteListener;

	public TaskEditDeleteButtonListener(TaskEditActivity activity, TaskModelEntity task) {
		this.deleteListener = new TaskEditDeleteLayoutListener(activity, task);
	}

	@Override
	public void onClick(View v) {
		deleteListener.onClick(v);
	}
}
