/*
 * Saves the edited task. It reads the name, description, start and end date and time parts and the
 * owner from the edit activity, builds the JSON and sends EditTask on a worker thread. isPending
 * blocks a second save, or a save during a delete, until the reply is handled on the UI thread. On
 * success the activity is marked changed and finishes with its result; otherwise the server's
 * description is shown as a toast.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.TaskModelEntity;
import com.weldatix.mobile.tool.DateUtil;

import org.json.JSONObject;

/**
 * 编辑任务的保存：把名称、描述、起止时间和负责人交给服务器，成功后带着修改返回
 */
public class TaskEditSubmitListener implements View.OnClickListener {
	private final TaskEditActivity activity;
	private final TaskModelEntity task;

	public TaskEditSubmitListener(TaskEditActivity activity, TaskModelEntity task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		// A save or delete is already in flight, so this click is dropped.
		if (activity.isPending) {
			return;
		}
		final TaskEditActivity a = activity;
		final JSONObject params = new JSONObject();
		try {
			// The task fields use capitalized keys and are nested under "task"; the id sits at the
			// top level as "taskId".
			JSONObject sent = new JSONObject();
			sent.put("Name", a.nameEdit.getText().toString());
			sent.put("Description", a.detailEdit.getText().toString());
			sent.put("BeginTime", time(a.startYear, a.startMonth, a.startDay, a.startHour, a.startMinute));
			sent.put("EndTime", time(a.endYear, a.endMonth, a.endDay, a.endHour, a.endMinute));
			// When no new owner was picked, personInCharge is null and the task's current owner is
			// sent unchanged.
			sent.put("Owner", a.personInCharge == null ? task.getOwner() : a.personInCharge[0]);
			params.put("taskId", task.getID());
			params.put("task", sent);
		} catch (Exception e) {
			// If the JSON cannot be built, nothing is sent and isPending stays false.
			return;
		}
		// Set on the UI thread before the thread starts, so a quick second tap is already blocked.
		a.isPending = true;
		a.showProgress(1, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CommonResult<Object> result = ApiProcess.callCommon(Service.TaskServiceHttp, Method.EditTask, params, null);
				a.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						a.hideProgress();
						// Cleared on both outcomes so a failed save can be retried.
						a.isPending = false;
						if (result.isResult()) {
							a.isChanged = true;
							a.finishWithResult();
						} else {
							MyApplication.getInstance().showToast(result.getDescription());
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Joins the parts without zero padding, so single-digit fields stay one digit. It then parses
	 * the text with yyyy-MM-dd HH:mm and formats it again as yyyy-MM-dd HH:mm:ss, the form sent to
	 * the server.
	 */
	static String time(int year, int month, int day, int hour, int minute) {
		return DateUtil.format(DateUtil.parse(year + "-" + month + "-" + day + " " + hour + ":" + minute, "yyyy-MM-dd HH:mm"),
				"yyyy-MM-dd HH:mm:ss");
	}
}
