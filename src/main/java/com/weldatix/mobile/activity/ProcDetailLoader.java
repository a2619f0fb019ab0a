/*
 * Runs off the UI thread to fetch the creation form of the chosen process for the current account
 * and user. It normalises the reply into sorted fields plus lookup maps, stores the whole result
 * on the activity, and signals MessageHandler3 whether the load succeeded.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFProcessCreateDetail;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 取要发起的流程的表单（GetProcessCreateDetail）：字段按SortIndex排好，数据源按其ID、初始数据按其控件类型放进表里，再交给界面
 */
class ProcDetailLoader implements Runnable {
	private final WorkflowCustomSendActivity activity;

	ProcDetailLoader(WorkflowCustomSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		JSONObject params = new JSONObject();
		try {
			params.put("account", MyApplication.getInstance().getAccountId());
			params.put("user", MyApplication.getInstance().getCurrentUserId());
			params.put("procFullName", activity.procInfo.getProcFullName());
			params.put("version", activity.procInfo.getVersion());
		} catch (Exception e) {
			// A failure while building the request is rethrown unchecked, which ends this worker
			// thread without sending any message to the handler.
			throw new IllegalStateException(e);
		}
		CommonResult<WFProcessCreateDetail> result = ApiProcess.callCommon(Service.WorkflowService,
				Method.GetProcessCreateDetail, params, WFProcessCreateDetail.class);
		WFProcessCreateDetail detail = result.getEntity();
		if (result.isResult() && detail != null) {
			// A missing field list becomes empty, so the sort below cannot fail on null.
			if (detail.getFields() == null)
				detail.setFields(new ArrayList<WFFieldsEntity>());
			Collections.sort(detail.getFields());
			Map<String, WFDataSource> sources = new HashMap<String, WFDataSource>();
			if (detail.getDataSource() != null)
				for (WFDataSource source : detail.getDataSource())
					sources.put(source.getM_Item1(), source);
			detail.setDataSourceMap(sources);
			Map<String, WFAppInitData> initData = new HashMap<String, WFAppInitData>();
			if (detail.getAppInitData() != null)
				for (WFAppInitData data : detail.getAppInitData())
					initData.put(String.valueOf(data.getM_Item1()), data);
			detail.setAppInitDataMap(initData);
		}
		// The result is stored before the message is sent, so the handler can read detailResult
		// when it processes DETAIL_LOADED or DETAIL_FAILED.
		activity.detailResult = result;
		// Success requires both the result flag and a non-null entity; a true flag with no entity
		// still reports DETAIL_FAILED.
		activity.handler.sendEmptyMessage(result.isResult() && detail != null ? MessageHandler3.DETAIL_LOADED
				: MessageHandler3.DETAIL_FAILED);
	}
}
