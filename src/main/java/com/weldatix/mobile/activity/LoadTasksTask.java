/*
 * Builds the task-list request from the activity's current tab and that tab's filter fields, calls
 * the task service, and stores the typed list result in pageResult before posting MSG_LOADED. Each
 * tab reads its own set of filter fields: tab 1 reads role, completion, deadline and refresh sort;
 * tab 2 reads the saved filters; any other value reads the current filters.
 */
package com.weldatix.mobile.activity;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.TaskEntiy;

import org.json.JSONObject;

import java.util.List;

/**
 * 加载任务列表的一页：按当前选项卡的筛选条件向服务器请求，结果放进pageResult后通知TaskHandler
 */
public class LoadTasksTask implements Runnable {
	private final TaskActivity activity;

	public LoadTasksTask(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONObject params = new JSONObject();
			params.put("mode", activity.currentTab);
			params.put("pageIndex", activity.pageNumber);
			// The page size is fixed at 20 here and does not follow any activity field.
			params.put("pageSize", 20);
			if (activity.currentTab == 1) {// 我的任务
				params.put("role", activity.roleFilterMode);
				params.put("completion", activity.completionState);
				params.put("deadline", activity.deadlineFilterMode);
				params.put("sort", activity.refreshSortMode);
			} else if (activity.currentTab == 2) {// 我参与的
				params.put("stage", activity.savedStageFilter);
				params.put("deadline", activity.savedDeadlineFilter);
				params.put("sort", activity.savedSortMode);
			} else {// 我的待办
				params.put("type", activity.roleFilter);
				params.put("stage", activity.currentStageFilter);
				params.put("deadline", activity.currentDeadlineFilter);
				params.put("sort", activity.currentSortMode);
			}
			activity.pageResult = ApiProcess.callCommon(Service.TaskServiceHttp, Method.GetTaskList, params,
					new TypeToken<List<TaskEntiy>>() {
					}.getType());
		} catch (Exception e) {
			// Any exception leaves pageResult null, so the handler must treat null as a failed
			// load.
			activity.pageResult = null;
		}
		// Sent on both paths, always after pageResult has been assigned.
		activity.handler.sendEmptyMessage(TaskHandler.MSG_LOADED);
	}
}
