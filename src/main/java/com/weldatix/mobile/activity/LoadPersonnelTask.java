/*
 * Fetches the people who share reports with the user and posts the result to the report list
 * handler. The anonymous TypeToken keeps the list element type available for deserialization.
 */
package com.weldatix.mobile.activity;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ReportShareEntity;
import java.util.List;
import org.json.JSONObject;

/**
 * 取向我共享汇报的人(人员筛选的头像)，结果交给列表的handler(what 2)
 */
public class LoadPersonnelTask implements Runnable {
	private final ReportActivity activity;

	public LoadPersonnelTask(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CommonResult<List<ReportShareEntity>> result = ApiProcess.callCommon(Service.ReportServiceHttp,
				Method.GetReportSharePersons, new JSONObject(), new TypeToken<List<ReportShareEntity>>() {
				}.getType());
		// Success and failure both travel inside the result object, so the handler must check it
		// before using the entity.
		activity.handler.obtainMessage(2, result).sendToTarget();
	}
}
