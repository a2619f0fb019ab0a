/*
 * Loads the latest copy of a report, attachments included, off the UI thread. It posts the
 * CommonResult to ReportEditActivity's handler as message 2.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ReportEntity;

/**
 * 取汇报的最新内容(含附件)，结果交给编辑界面的handler(what 2)
 */
public class FetchReportRunnable implements Runnable {
	private final ReportEditActivity activity;

	public FetchReportRunnable(ReportEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// With no report, the request is still sent with an empty ID, and the result is posted
		// either way.
		String id = activity.report == null ? "" : activity.report.getId();
		CommonResult<ReportEntity> result = ApiProcess.callCommon(Service.ReportServiceHttp, Method.GetReport,
				ReportEditClickListener.params("id", id), ReportEntity.class);
		activity.handler.obtainMessage(2, result).sendToTarget();
	}
}
