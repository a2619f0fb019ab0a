/*
 * Background job that asks the task service to reopen the finished subtask in the activity's
 * subtaskId, using RedoSubTask through SubtaskEditHandler.call.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.Method;

import org.json.JSONObject;

/**
 * 恢复已完成的子任务(后台)
 */
public class SubtaskRedoTask implements Runnable {
	private final TaskEditSubtasksActivity activity;

	public SubtaskRedoTask(TaskEditSubtasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONObject params = new JSONObject();
			params.put("taskId", activity.subtaskId);
			SubtaskEditHandler.call(activity, Method.RedoSubTask, params);
		} catch (Exception e) {
			// An exception is reported the same way as a server failure: MSG_FAIL with its
			// message, so the handler hides progress and shows a toast.
			activity.handler.obtainMessage(SubtaskEditHandler.MSG_FAIL, e.getMessage()).sendToTarget();
		}
	}
}
