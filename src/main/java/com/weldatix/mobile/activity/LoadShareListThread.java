/*
 * Fetches the default share recipients and posts them to the new-report handler as what 3. The
 * activity's isLoading flag is set for the duration of the call.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ReportShareListEntity;
import org.json.JSONObject;

/**
 * 取默认共享人(上一份汇报共享给的人)，结果交给新建界面的handler(what 3)
 */
public class LoadShareListThread implements Runnable {
	private final ReportNewActivity activity;

	public LoadShareListThread(ReportNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isLoading = true;
		CommonResult<ReportShareListEntity> result = ApiProcess.callCommon(Service.ReportServiceHttp,
				Method.GetReportDefaultShares, new JSONObject(), ReportShareListEntity.class);
		// The flag is cleared before posting, so the handler already sees isLoading false when it
		// processes the result.
		activity.isLoading = false;
		activity.handler.obtainMessage(3, result).sendToTarget();
	}
}
