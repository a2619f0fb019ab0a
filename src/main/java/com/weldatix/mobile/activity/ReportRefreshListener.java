/*
 * On pull-to-refresh, posts the list screen's refreshTask to its handler, which runs it later on
 * that handler's thread.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.ui.MyListView;

/**
 * 列表下拉刷新：交给列表的refreshTask
 */
public class ReportRefreshListener implements MyListView.OnRefreshListener {
	private final ReportActivity activity;

	public ReportRefreshListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.handler.post(activity.refreshTask);
	}
}
