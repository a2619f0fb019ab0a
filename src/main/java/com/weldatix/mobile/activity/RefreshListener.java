/*
 * Pull-to-refresh for the task list: it marks a refresh in progress, resets paging to the first
 * page and reloads.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.ui.MyListView;

/**
 * 下拉刷新任务列表：从第一页重新加载
 */
public class RefreshListener implements MyListView.OnRefreshListener {
	private final TaskActivity activity;

	public RefreshListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshing = true;
		// The page is reset before loadTasks so that the load reads page 1.
		activity.pageNumber = 1;
		activity.loadTasks();
	}
}
