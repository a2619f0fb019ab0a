/*
 * Opens the details screen for the clicked row's task. It passes the task id under
 * TaskDetailsActivity.taskIdKey and uses the list activity's requestDetail code, so the list can
 * match the returned result to this request.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.entity.TaskEntiy;

/**
 * 点击任务行：打开任务详情，返回时TaskActivity按requestDetail(15)更新或移除该行
 */
public class TaskItemClickListener implements View.OnClickListener {
	private final TaskActivity activity;
	private final TaskEntiy task;

	public TaskItemClickListener(TaskActivity activity, TaskEntiy task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, TaskDetailsActivity.class);
		intent.putExtra(TaskDetailsActivity.taskIdKey, task.getID());
		activity.startActivityForResult(intent, activity.requestDetail);
	}
}
