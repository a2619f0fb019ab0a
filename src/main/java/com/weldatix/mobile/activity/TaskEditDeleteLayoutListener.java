/*
 * Asks for confirmation in a dialog, then deletes the task on a worker thread and reports back on
 * the UI thread. While the request runs, the activity's isPending flag is set, and
 * TaskEditSubmitListener checks it to ignore saves. On success the activity is marked deleted and
 * finished through finishWithResult; on failure the server's description is shown as a toast.
 */
package com.weldatix.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.TaskModelEntity;

import org.json.JSONObject;

/**
 * 删除任务：确认后请服务器删除，成功后带着isDeleted返回
 */
public class TaskEditDeleteLayoutListener implements View.OnClickListener {
	private final TaskEditActivity activity;
	private final TaskModelEntity task;

	public TaskEditDeleteLayoutListener(TaskEditActivity activity, TaskModelEntity task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		// Nothing is sent until the user confirms; the cancel button has no listener and only
		// dismisses the dialog.
		new AlertDialog.Builder(activity).setMessage("确定删除该任务吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete();
					}
				}).setNegativeButton("取消", null).show();
	}

	final void delete() {
		final TaskEditActivity a = activity;
		// Set on the UI thread before the thread starts, so a save tapped meanwhile already sees
		// the pending delete.
		a.isPending = true;
		a.showProgress(1, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<Object> r;
				try {
					JSONObject params = new JSONObject();
					params.put("taskId", task.getID());
					r = ApiProcess.callCommon(Service.TaskServiceHttp, Method.DeleteTask, params, null);
				} catch (Exception e) {
					// An exception becomes a new empty result, so the UI-thread step below still
					// runs, clears isPending and hides the progress.
					r = new CommonResult<Object>();
				}
				final CommonResult<Object> result = r;
				a.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						a.hideProgress();
						// Cleared on both outcomes, so after a failed delete the screen accepts
						// saves and deletes again.
						a.isPending = false;
						if (result.isResult()) {
							// isDeleted is set before finishWithResult so the returned result
							// carries it.
							a.isDeleted = true;
							a.finishWithResult();
						} else {
							MyApplication.getInstance().showToast(result.getDescription());
						}
					}
				});
			}
		}).start();
	}
}
