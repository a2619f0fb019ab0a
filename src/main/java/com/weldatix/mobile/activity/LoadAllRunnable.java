/*
 * Loads every workflow the user may start and posts the result to the selection page. run sets
 * loading, calls load with GetProcessList and sends a LOADED message tagged LOAD_ALL. The static
 * load and message methods take a method and a tag, so other loads can reuse them.
 */
package com.weldatix.mobile.activity;

import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.WFProcNameEntity;

import org.json.JSONObject;

import java.util.List;

/**
 * 取可以发起的全部流程（GetProcessList），交给界面的Handler
 */
class LoadAllRunnable implements Runnable {
	private final WorkFlowSelectUsesActivity activity;

	LoadAllRunnable(WorkFlowSelectUsesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loading = true;
		CommonResult<List<WFProcNameEntity>> result = load(Method.GetProcessList);
		activity.handler.sendMessage(message(result, SelectUsesHandler.LOAD_ALL));
	}

	static CommonResult<List<WFProcNameEntity>> load(Method method) {
		JSONObject params = new JSONObject();
		try {
			params.put("account", MyApplication.getInstance().getAccountId());
			params.put("user", MyApplication.getInstance().getCurrentUserId());
		} catch (Exception e) {
			// A JSON error here is rethrown as an unchecked exception, so no request is sent with
			// a partial body.
			throw new IllegalStateException(e);
		}
		return ApiProcess.callCommon(Service.WorkflowService, method, params,
				new TypeToken<List<WFProcNameEntity>>() {}.getType());
	}

	static Message message(CommonResult<List<WFProcNameEntity>> result, String which) {
		// getData creates an empty Bundle when the message has none, so the puts below work on a
		// new Message.
		Message msg = new Message();
		// Every reply uses what LOADED; the KEY_WHICH string tells the receiver which list the
		// message belongs to.
		msg.what = SelectUsesHandler.LOADED;
		msg.getData().putString(SelectUsesHandler.KEY_WHICH, which);
		// On success obj holds the list and no error key is set; on failure obj stays null and
		// KEY_ERROR holds the description.
		if (result.isResult())
			msg.obj = result.getEntity();
		else
			msg.getData().putString(SelectUsesHandler.KEY_ERROR, result.getDescription());
		return msg;
	}
}
