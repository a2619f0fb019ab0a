/*
 * Builds one report-list request from the activity's filter state, calls the report service and
 * posts the outcome to the list handler. Errors never escape: any exception becomes a local error
 * result, so every run ends with exactly one message.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import com.weldatix.mobile.common.error.ErrorType;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ReportListEntity;
import org.json.JSONObject;

/**
 * 取一页汇报：类型按勾选的选项(全部-1、日报0、周报1)，人员按selectedUserIds(空即所有人)，日期按startDate/endDate；
 * 加载更多时从lastDate往前取。结果交给列表的handler(what 0，arg1为1表示加载更多)
 */
public class LoadReportsTask implements Runnable {
	private final ReportActivity activity;
	private final boolean loadMore;

	public LoadReportsTask(ReportActivity activity, boolean loadMore) {
		this.activity = activity;
		this.loadMore = loadMore;
	}

	@Override
	public void run() {
		// The flag is raised here but not cleared in this class; resetting it is left to the
		// activity or its handler.
		activity.isLoading = true;
		// The type comes from which checkmark view is visible: fuzheImage gives 0, otherwise
		// canyuImage gives 1, otherwise -1 for all.
		int rpType = activity.fuzheImage.getVisibility() == View.VISIBLE ? 0
				: activity.canyuImage.getVisibility() == View.VISIBLE ? 1 : -1;
		JSONObject params = new JSONObject();
		CommonResult<ReportListEntity> result;
		try {
			params.put("rpType", rpType);
			params.put("userIds", activity.selectedUserIds);
			params.put("startDate", activity.startDate);
			params.put("endDate", activity.endDate);
			// An empty lastDate asks for the first page; on load more the activity's lastDate
			// continues the listing from there.
			params.put("lastDate", loadMore ? activity.lastDate : "");
			params.put("pageSize", activity.pageSize);
			result = ApiProcess.callCommon(Service.ReportServiceHttp, Method.GetReportList, params, ReportListEntity.class);
		} catch (Exception e) {
			// A JSON put failure or any call exception is wrapped as a LOCAL error, so the handler
			// still receives a result.
			result = new CommonResult<ReportListEntity>();
			result.setError(ErrorType.LOCAL, e.getMessage());
		}
		// arg1 is 1 for load more and 0 for a fresh load, so the handler can tell the two apart.
		activity.handler.obtainMessage(0, loadMore ? 1 : 0, 0, result).sendToTarget();
	}
}
