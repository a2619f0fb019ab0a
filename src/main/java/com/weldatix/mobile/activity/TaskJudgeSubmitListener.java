/*
 * Submits a review on a worker thread. With the finished radio checked it sends JudgeTask,
 * otherwise RestartTask, both carrying the task id, the opinion and the score bar's value. On
 * success the UI thread records the choice and the score in the activity and leaves through its
 * back-key handling. On failure it shows the server's description as a toast.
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
 * 提交评审：选“已完成”时带着0-100的评分关闭任务，选“重新执行”时让任务重新执行；成功后返回评审结果
 */
public class TaskJudgeSubmitListener implements View.OnClickListener {
	private final TaskJudgeActivity activity;

	public TaskJudgeSubmitListener(TaskJudgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final TaskJudgeActivity a = activity;
		// Read on the UI thread at click time, so the worker uses a fixed choice even if the radio
		// changes during the request.
		final boolean accept = a.finishedRadio.isChecked();
		final JSONObject params = new JSONObject();
		try {
			params.put("taskId", a.task.getID());
			params.put("opinion", a.opinionEdit.getText().toString());
			// The score is sent with both choices, including a restart.
			params.put("score", a.scoreBar.getProgress());
		} catch (Exception e) {
			return;
		}
		a.showProgress(1, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CommonResult<Object> result = ApiProcess.callCommon(Service.TaskServiceHttp,
						accept ? Method.JudgeTask : Method.RestartTask, params, null);
				a.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						a.hideProgress();
						if (result.isResult()) {
							// Exactly one of isJudging and isRestart ends up true, matching the
							// request that was sent.
							a.isJudging = accept;
							a.isRestart = !accept;
							a.judgeScore = a.scoreBar.getProgress();
							// The flags are set before the simulated back key-down, so the
							// activity's back handling can return them.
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
