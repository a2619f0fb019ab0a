/*
 * Posts the list-refresh message to the report activity's messageHandler, so the comment list is
 * redrawn on that handler's thread.
 */
package com.weldatix.mobile.activity;

/**
 * 重画评论
 */
public class ListRefreshTask implements Runnable {
	private final ReportDetailsActivity activity;

	public ListRefreshTask(ReportDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageHandler.sendEmptyMessage(activity.MSG_REFRESH_LIST);
	}
}
