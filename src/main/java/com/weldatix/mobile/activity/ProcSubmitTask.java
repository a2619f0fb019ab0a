/*
 * Submits a new process instance by serialising the submit object to JSON and calling
 * StartProcess. It then posts SUBMITTED with the returned id, or SUBMIT_FAILED with the service
 * description, to the activity's handler.
 */
package com.weldatix.mobile.activity;

import android.os.Message;
import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.WFProcessSubmitVO;

import org.json.JSONObject;

/**
 * 提交发起的流程（StartProcess）：参数即WFProcessSubmitVO（审批链只发各级的人，不发其中的界面控件），结果交给界面
 */
class ProcSubmitTask implements Runnable {
	/**
	 * Any field whose declared type is a View, or is named serialVersionUID, is left out of the
	 * JSON; no class is excluded as a whole.
	 */
	private static final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes f) {
			return View.class.isAssignableFrom(f.getDeclaredClass()) || "serialVersionUID".equals(f.getName());
		}

		public boolean shouldSkipClass(Class<?> c) {
			return false;
		}
	}).create();

	private final WorkflowCustomSendActivity activity;
	private final WFProcessSubmitVO subVO;

	ProcSubmitTask(WorkflowCustomSendActivity activity, WFProcessSubmitVO subVO) {
		this.activity = activity;
		this.subVO = subVO;
	}

	@Override
	public void run() {
		CommonResult<Long> result;
		try {
			// The Gson string is parsed back into a JSONObject because callCommon takes a
			// JSONObject; a parse or call exception is rethrown unchecked and ends the worker
			// thread without a message.
			result = ApiProcess.callCommon(Service.WorkflowService, Method.StartProcess, new JSONObject(gson.toJson(subVO)),
					Long.class);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Message msg = new Message();
		msg.what = result.isResult() ? MessageHandler3.SUBMITTED : MessageHandler3.SUBMIT_FAILED;
		// On success msg.obj is the Long entity, and on failure it is the description string, so
		// the handler must cast it according to msg.what.
		msg.obj = result.isResult() ? result.getEntity() : result.getDescription();
		activity.handler.sendMessage(msg);
	}
}
