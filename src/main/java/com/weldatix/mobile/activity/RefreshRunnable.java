/*
 * Reloads the report list by clearing lastDate and then calling loadReports(false).
 */
package com.weldatix.mobile.activity;

/**
 * 从第一页重新加载汇报
 */
public class RefreshRunnable implements Runnable {
	private final ReportActivity activity;

	public RefreshRunnable(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.lastDate = "";
		activity.loadReports(false);
	}
}
