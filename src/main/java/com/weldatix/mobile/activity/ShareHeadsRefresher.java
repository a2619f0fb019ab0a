/*
 * Scrolls the report detail's attachment strip back to the far left.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 共享人头像排好后滚回最左
 */
public class ShareHeadsRefresher implements Runnable {
	private final ReportDetailsActivity activity;

	public ShareHeadsRefresher(ReportDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.attachScrollView.fullScroll(View.FOCUS_LEFT);
	}
}
