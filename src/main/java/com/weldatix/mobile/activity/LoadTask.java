/*
 * Builds a paged search request for relatable process instances from the account, the current user
 * and the activity's keyword and paging fields. It calls the workflow service and posts the result
 * with the page number to MessageHandler as LOADED.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.WFProcNameListEntity;

import org.json.JSONObject;

/**
 * 取可关联的流程实例的一页（GetRelationProcList：关键字、页码、每页条数），交给界面
 */
class LoadTask implements Runnable {
	private final WorkflowSelectRelevanceActivity activity;

	LoadTask(WorkflowSelectRelevanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		JSONObject params = new JSONObject();
		// pageIndex is read once, so the request and the message's arg1 carry the same number even
		// if the field changes meanwhile.
		int page = activity.pageIndex;
		try {
			params.put("account", MyApplication.getInstance().getAccountId());
			params.put("user", MyApplication.getInstance().getCurrentUserId());
			params.put("keyword", activity.searchKeyword);
			params.put("pageIndex", page);
			params.put("pageSize", activity.pageSize);
		} catch (Exception e) {
			// A JSON put failure is rethrown unchecked, which ends the runnable without sending
			// any message.
			throw new IllegalStateException(e);
		}
		// arg1 carries the requested page: MessageHandler clears the list for page 1 and rolls
		// pageIndex back when a later page fails.
		activity.handler.obtainMessage(MessageHandler.LOADED, page, 0, ApiProcess.callCommon(Service.WorkflowService,
				Method.GetRelationProcList, params, WFProcNameListEntity.class)).sendToTarget();
	}
}
