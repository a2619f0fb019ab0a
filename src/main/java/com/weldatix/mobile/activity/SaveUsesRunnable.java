/*
 * Saves the user's favourite workflows by sending their full names, in displayed order, to
 * SaveFavProcessList. On success it posts to the activity's handler to make that exact list the
 * saved one and clear the changed flag. On failure it only shows a toast.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.WFProcNameEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存编辑后的常用流程（SaveFavProcessList，按显示的顺序发送流程全名）；保存后它们即已保存的常用流程
 */
class SaveUsesRunnable implements Runnable {
	private final WorkFlowSelectUsesActivity activity;

	SaveUsesRunnable(WorkFlowSelectUsesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The list is copied, so the list that is sent and the list later stored as savedUses are
		// the same, even if the selection changes while the request runs.
		final List<WFProcNameEntity> uses = new ArrayList<WFProcNameEntity>(activity.usesSelected);
		JSONArray names = new JSONArray();
		for (WFProcNameEntity entity : uses)
			names.put(entity.getProcFullName());
		JSONObject params = new JSONObject();
		try {
			params.put("account", MyApplication.getInstance().getAccountId());
			params.put("user", MyApplication.getInstance().getCurrentUserId());
			params.put("procFullNames", names);
		} catch (Exception e) {
			// A JSON failure is turned into an IllegalStateException rather than sending an
			// incomplete request.
			throw new IllegalStateException(e);
		}
		CommonResult<Boolean> result = ApiProcess.callCommon(Service.WorkflowService, Method.SaveFavProcessList, params, null);
		if (!result.isResult()) {
			MyApplication.getInstance().showToast("保存常用流程失败:" + result.getDescription());
			// On failure savedUses and changed are left as they were, so the edits still count as
			// unsaved.
			return;
		}
		// The saved state is updated through the handler so it changes on the handler's thread,
		// not on this worker thread.
		activity.handler.post(new Runnable() {
			public void run() {
				activity.savedUses.clear();
				activity.savedUses.addAll(uses);
				activity.changed = false;
			}
		});
	}
}
