/*
 * Collects the subtask id, the edited name and the chosen owner into JSON. It sends them as
 * EditSubTask on a worker thread, and the outcome reaches the activity through
 * SubtaskEditHandler.call.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.common.sdk.Method;

import org.json.JSONObject;

/**
 * 保存子任务的名称和负责人
 */
public class SubtaskSaveListener implements View.OnClickListener {
	private final TaskEditSubtasksActivity activity;

	public SubtaskSaveListener(TaskEditSubtasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final JSONObject params = new JSONObject();
		try {
			params.put("taskId", activity.subtaskId);
			params.put("name", activity.subtaskEdit.getText().toString());
			// Only the first entry of personInCharge is sent as the owner.
			params.put("owner", activity.personInCharge[0]);
		} catch (Exception e) {
			// If the JSON cannot be built, the click is dropped silently and no progress dialog is
			// shown.
			return;
		}
		// The dialog appears only after params are complete, so an aborted click never leaves it
		// on screen.
		activity.showProgressDialog("执行中...", true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SubtaskEditHandler.call(activity, Method.EditSubTask, params);
			}
		}).start();
	}
}
