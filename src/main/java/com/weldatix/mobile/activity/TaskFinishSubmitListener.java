/*
 * Sends the task id and the typed opinion as FinishTask on a worker thread, then handles the reply
 * on the UI thread. On success it marks the activity changed and leaves through the activity's own
 * back-key handling, so the exit path is the same as a back press. On failure it shows the
 * server's description as a toast.
 */
package com.weldatix.mobile.activity;

import android.view.KeyEvent;
import android.view.View;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;

import org.json.JSONObject;

/**
 * 提交完成任务：带着完成意见交给服务器(任务转为待评审)，成功后返回详情
 */
public class TaskFinishSubmitListener implements View.OnClickListener {
	private final TaskFinishActivity activity;

	public TaskFinishSubmitListener(TaskFinishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final TaskFinishActivity a = activity;
		final JSONObject params = new JSONObject();
		try {
			params.put("taskId", a.task.getID());
			params.put("opinion", a.opinionEdit.getText().toString());
		} catch (Exception e) {
			// If the JSON cannot be built, the click is dropped without showing progress.
			return;
		}
		a.showProgress(1, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; the reply is passed to runOnUiThread because views
				// are updated from it.
				final CommonResult<Object> result = ApiProcess.callCommon(Service.TaskServiceHttp, Method.FinishTask, params, null);
				a.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						a.hideProgress();
						if (result.isResult()) {
							// isChanged must be set before the back key is simulated, so the exit
							// path can report the change.
							a.isChanged = true;
							// A synthetic back key-down, whose repeat count is 0, is fed to
							// onKeyDown, so whatever result that method sets is reused.
							a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
						} else {
							MyApplication.getInstance().showToast(result.getDescription());
						}
					}
				});
			}
		}).start();
	}
}
