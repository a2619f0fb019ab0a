/*
 * On click, builds the request from the activity's parent id, the entered name and the chosen
 * owner. It then sends AddSubTask on a new thread and reports back through the activity's handler:
 * MSG_ADDED carries the returned entity, and MSG_FAIL carries the error description.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;

import org.json.JSONObject;

/**
 * 保存新的子任务(名称和负责人)到父任务下
 */
public class SaveClickListener implements View.OnClickListener {
	private final TaskAddSubtasksActivity activity;

	public SaveClickListener(TaskAddSubtasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final JSONObject params = new JSONObject();
		try {
			params.put("taskId", activity.parentId);
			params.put("name", activity.subtasksEdit.getText().toString());
			// Only the first element of personInCharge is sent as the owner.
			params.put("owner", activity.personInCharge[0]);
		} catch (Exception e) {
			// If the parameters cannot be built, nothing is sent and the button stays enabled.
			return;
		}
		// The button is disabled before the request starts so a second tap cannot add the sub-task
		// twice; the handler's messages are the point where it can be re-enabled.
		activity.saveButton.setEnabled(false);
		activity.showProgress(2, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<String> result = ApiProcess.callCommon(Service.TaskServiceHttp, Method.AddSubTask, params,
						String.class);
				activity.handler.obtainMessage(result.isResult() ? TaskHandler2.MSG_ADDED : TaskHandler2.MSG_FAIL,
						result.isResult() ? result.getEntity() : result.getDescription()).sendToTarget();
			}
		}).start();
	}
}
