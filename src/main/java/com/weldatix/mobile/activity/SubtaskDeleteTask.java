/*
 * Background job that asks the task service to delete the subtask whose id is in the activity's
 * subtaskId. It goes through SubtaskEditHandler.call, which posts the outcome to the activity's
 * handler.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.Method;

import org.json.JSONObject;

/**
 * 删除子任务(后台)
 */
public class SubtaskDeleteTask implements Runnable {
	private final TaskEditSubtasksActivity activity;

	public SubtaskDeleteTask(TaskEditSubtasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONObject params = new JSONObject();
			params.put("taskId", activity.subtaskId);
			SubtaskEditHandler.call(activity, Method.DeleteSubTask, params);
		} catch (Exception e) {
			// Building the JSON or the call itself can throw. The exception message is then posted
			// with MSG_FAIL, the code SubtaskEditHandler turns into a toast.
			activity.handler.obtainMessage(SubtaskEditHandler.MSG_FAIL, e.getMessage()).sendToTarget();
		}
	}
}
