/*
 * Runs off the UI thread to build one report request from the text captured at construction. Both
 * paths share the summary, plan, type and time fields. The new path ends at the application's
 * message queue with an immediate success reply, while the edit path waits for the server call.
 * Every path, exceptions included, posts a message to the owning activity's handler.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.error.ErrorType;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.NewReportAttchEntity;
import com.weldatix.mobile.entity.ReportEntity;
import com.weldatix.mobile.tool.DateUtil;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交汇报：新建的汇报连同要上传的附件放入消息队列(report，队列上传附件后以AddReport提交；放入后交给handler what 4)；编辑时以EditReport提交
 * (结果交给编辑界面的handler what 3)。总结和计划按行分成条目；日报的时间为所选那天，周报为所选的起止日
 */
public class SubmitReportRunnable implements Runnable {
	private ReportNewActivity newActivity;
	private ReportEditActivity editActivity;
	private final String summary;
	private final String plan;

	/**
	 * Only the first element of each array is read, here at construction, so later changes to the
	 * arrays are not seen.
	 */
	public SubmitReportRunnable(ReportNewActivity activity, String[] summary, String[] plan) {
		this.newActivity = activity;
		this.summary = summary[0];
		this.plan = plan[0];
	}

	public SubmitReportRunnable(ReportEditActivity activity, String[] summary, String[] plan) {
		this.editActivity = activity;
		this.summary = summary[0];
		this.plan = plan[0];
	}

	@Override
	public void run() {
		// Time of day with a leading space, appended to the chosen date text to form StartTime;
		// EndTime always uses 23:59:59.
		String now = DateUtil.format(new Date(), " HH:mm:ss");
		JSONObject params = new JSONObject();
		try {
			params.put("Summarize", items(summary));
			params.put("NextPlan", items(plan));
			if (newActivity != null) {
				// Type 0 uses the single report date at both ends, and any other type uses the
				// week's start and end dates. With date text D at 14:05:09, StartTime is "D
				// 14:05:09" and EndTime is "D 23:59:59".
				boolean day = newActivity.reportType == 0;
				params.put("RpType", newActivity.reportType);
				params.put("StartTime", (day ? newActivity.reportDate : newActivity.weekStartDate) + now);
				params.put("EndTime", (day ? newActivity.reportDate : newActivity.weekEndDate) + " 23:59:59");
				params.put("ShareUsers", newActivity.shareIdsJoined);
				JSONArray uploads = new JSONArray();
				for (NewReportAttchEntity entry : newActivity.uploadList) {
					uploads.put(entry.getPath());
				}
				MessageEntity report = new MessageEntity();
				report.setType("report");
				// The queue entry holds the params under report and the file paths under files,
				// with an empty extra object.
				report.setMsg(new JSONObject().put("report", params).put("files", uploads));
				report.setExtra(new JSONObject());
				MyApplication.getInstance().addToMessageQueue(newActivity, report);
				// Success is reported as soon as the entry is queued, before any upload or server
				// call happens.
				CommonResult<String> result = new CommonResult<String>();
				result.setResult(true);
				newActivity.handler.obtainMessage(4, result).sendToTarget();
			} else {
				boolean day = editActivity.report.getReportType() == 0;
				params.put("id", editActivity.report.getId());
				params.put("RpType", editActivity.report.getReportType());
				params.put("StartTime", (day ? editActivity.dayDate : editActivity.startDate) + now);
				params.put("EndTime", (day ? editActivity.dayDate : editActivity.endDate) + " 23:59:59");
				// With no share users selected, an empty string is sent in place of
				// shareUserIdsText.
				params.put("ShareUsers", editActivity.shareUserIds.isEmpty() ? "" : editActivity.shareUserIdsText);
				CommonResult<ReportEntity> result = ApiProcess.callCommon(Service.ReportServiceHttp, Method.EditReport, params, ReportEntity.class);
				editActivity.handler.obtainMessage(3, result).sendToTarget();
			}
		} catch (Exception e) {
			// Errors reuse the success codes, 4 for the new screen and 3 for edit, so each handler
			// reads a single message code.
			CommonResult<String> result = new CommonResult<String>();
			result.setError(ErrorType.LOCAL, e.getMessage());
			(newActivity != null ? newActivity.handler : editActivity.handler).obtainMessage(newActivity != null ? 4 : 3, result).sendToTarget();
		}
	}

	/**
	 * Splits on newlines and makes one object with a Content field for each line that is not
	 * blank, keeping the line's own spaces; "a\n \nb" gives two items. A null text throws here and
	 * ends in the catch block in run.
	 */
	private static JSONArray items(String text) throws Exception {
		JSONArray items = new JSONArray();
		for (String line : text.split("\n")) {
			if (line.trim().length() > 0) {
				items.put(new JSONObject().put("Content", line));
			}
		}
		return items;
	}
}
