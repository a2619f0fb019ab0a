/*
 * Scrolls the share strip fully to the right, where the add-person cell sits.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 共享人头像排好后滚到最右(加人的格子)
 */
public class ScrollToShareRunnable implements Runnable {
	private final ReportNewActivity activity;

	public ScrollToShareRunnable(ReportNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.shareScrollView.fullScroll(View.FOCUS_RIGHT);
	}
}
