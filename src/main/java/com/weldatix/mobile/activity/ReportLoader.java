/*
 * Fetches one report by the details screen's reportId on whatever thread runs it, and posts the
 * result to the screen's refreshHandler as message 1.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ReportEntity;

/**
 * 取汇报详情，结果交给详情界面的refreshHandler(what 1)
 */
public class ReportLoader implements Runnable {
	private final ReportDetailsActivity activity;

	public ReportLoader(ReportDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CommonResult<ReportEntity> result = ApiProcess.callCommon(Service.ReportServiceHttp, Method.GetReport,
				ReportEditClickListener.params("id", activity.reportId), ReportEntity.class);
		// A failed result is posted too, so the handler decides what the screen shows.
		activity.refreshHandler.obtainMessage(1, result).sendToTarget();
	}
}
