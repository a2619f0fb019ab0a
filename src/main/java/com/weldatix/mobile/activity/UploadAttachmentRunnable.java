/*
 * Job that attaches a file already on the server to a report. It sends the report id and a file
 * object, with FileId, Url, Name and Size taken from the item, as AddReportFile to the report
 * service. It then posts the CommonResult to the edit screen's handler with what code 7.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ReportAttchEntity;
import org.json.JSONObject;

/**
 * 把服务端已有的文件挂到汇报上，结果交给编辑界面的handler(what 7)
 */
public class UploadAttachmentRunnable implements Runnable {
	private final ReportEditActivity activity;
	private final String reportId;
	private final String fileId;
	private final ReportAttchEntity item;

	public UploadAttachmentRunnable(ReportEditActivity activity, String reportId, String fileId, ReportAttchEntity item) {
		this.activity = activity;
		this.reportId = reportId;
		this.fileId = fileId;
		this.item = item;
	}

	@Override
	public void run() {
		JSONObject params = new JSONObject();
		try {
			params.put("id", reportId);
			// FileId comes from the constructor argument; Url, Name and Size come from the local
			// item.
			params.put("file", new JSONObject().put("FileId", fileId).put("Url", item.getFilePath())
					.put("Name", item.getFileName()).put("Size", item.getLength()));
		} catch (Exception e) {
		}
		// Runs on whatever thread runs this Runnable; the result is posted whether or not the call
		// succeeded.
		CommonResult<Object> result = ApiProcess.callCommon(Service.ReportServiceHttp, Method.AddReportFile, params, null);
		// The receiving handler must cast obj back to CommonResult when it sees what 7.
		activity.handler.obtainMessage(7, result).sendToTarget();
	}
}
