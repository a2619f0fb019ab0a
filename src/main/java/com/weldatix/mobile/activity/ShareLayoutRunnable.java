/*
 * Runnable that scrolls the new-report activity's scroll view to its bottom edge when run.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 滚到界面底部(共享人一栏)
 */
public class ShareLayoutRunnable implements Runnable {
	private final ReportNewActivity activity;

	public ShareLayoutRunnable(ReportNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// fullScroll with FOCUS_DOWN moves to the end of the content as it is laid out at the
		// moment the runnable runs.
		activity.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
