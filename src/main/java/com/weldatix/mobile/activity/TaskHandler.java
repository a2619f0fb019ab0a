/*
 * Drives the task list's paging from messages. MSG_LOADING marks a load in progress. MSG_RELOAD
 * refreshes the saved filter labels and reloads from page 1. MSG_LOADED applies
 * activity.pageResult to the list. Page 1 replaces the rows, later pages append, and a failed
 * later page lowers pageNumber by one.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.TaskEntiy;
import com.weldatix.mobile.tool.StringUtils;

/**
 * 任务列表的消息：1 一页加载完成，2 筛选确认后从第一页重新加载，5 开始加载
 */
public class TaskHandler extends Handler {
	static final int MSG_LOADED = 1;
	static final int MSG_RELOAD = 2;
	static final int MSG_LOADING = 5;
	private final TaskActivity activity;

	public TaskHandler(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOADING:
			activity.loading = true;
			break;
		case MSG_RELOAD:
			activity.updateSavedFilterLabels();
			// Resetting to page 1 makes MSG_LOADED clear the old rows before adding the filtered
			// ones.
			activity.pageNumber = 1;
			activity.loadTasks();
			break;
		case MSG_LOADED:
			activity.loading = false;
			// Both flags are cleared before the null check, so a load that ends after the view is
			// gone still resets them.
			activity.refreshing = false;
			if (activity.taskListView == null) {
				return;// 页面已关闭
			}
			activity.taskListView.onRefreshComplete();
			if (activity.pageResult != null && activity.pageResult.isResult()) {
				// Page 1 means a fresh load or a filter change, so the old rows are dropped first.
				if (activity.pageNumber == 1) {
					activity.tasks.clear();
				}
				activity.tasks.addAll(activity.pageResult.getEntity());
				// 满一页才可能还有下一页
				activity.taskListView.setEnableFooterRefresh(activity.pageResult.getEntity().size() >= 20);
				activity.taskAdapter.setData(activity.tasks);
				activity.taskAdapter.notifyDataSetChanged();
			} else {
				// A failed later page lowers the number by one, so 3 becomes 2; page 1 is never
				// lowered.
				if (activity.pageNumber > 1) {
					activity.pageNumber--;
				}
				// A null pageResult gets the generic load-failure text; otherwise the server's
				// description is shown.
				MyApplication.getInstance().showToast(activity.pageResult == null
						? StringUtils.getString(activity, R.string.task_loaddata_fail) : activity.pageResult.getDescription());
			}
			break;
		default:
			break;
		}
	}
}
