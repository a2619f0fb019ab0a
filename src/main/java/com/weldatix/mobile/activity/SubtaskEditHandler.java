/*
 * Shared result path for the subtask actions. The background jobs call call(), which runs one
 * task-service request on the caller's thread and posts MSG_DONE or MSG_FAIL with the server's
 * description to the activity's handler. handleMessage then hides the progress. On success it
 * marks the activity changed and finishes it with a result; otherwise it shows the message text as
 * a toast.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;

/**
 * 编辑子任务的操作结果：成功(MSG_DONE)时带着修改返回子任务列表，失败时提示原因
 */
public class SubtaskEditHandler extends Handler {
	static final int MSG_DONE = 1;
	static final int MSG_FAIL = 2;
	private final TaskEditSubtasksActivity activity;

	public SubtaskEditHandler(TaskEditSubtasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Progress is hidden on both outcomes, so after a failure the screen can be used for
		// another try.
		activity.hideProgress();
		if (msg.what == MSG_DONE) {
			activity.isChanged = true;
			activity.finishWithResult();
		} else {
			MyApplication.getInstance().showToast(String.valueOf(msg.obj));
		}
	}

	/** 在后台调用子任务的一个操作，结果交给这个Handler */
	static void call(final TaskEditSubtasksActivity activity, final com.weldatix.mobile.common.sdk.Method method,
			final org.json.JSONObject params) {
		// Runs synchronously on the caller's thread. SubtaskDeleteTask, SubtaskFinishTask,
		// SubtaskRedoTask and SubtaskSaveListener each call it from a worker thread.
		com.weldatix.mobile.entity.CommonResult<Object> result = com.weldatix.mobile.common.sdk.ApiProcess.callCommon(
				com.weldatix.mobile.common.sdk.Service.TaskServiceHttp, method, params, null);
		// The description goes with both codes, so a failure toast shows the server's own reason.
		activity.handler.obtainMessage(result.isResult() ? MSG_DONE : MSG_FAIL, result.getDescription()).sendToTarget();
	}
}
