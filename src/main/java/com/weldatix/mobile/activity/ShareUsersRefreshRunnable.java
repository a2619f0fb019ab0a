/*
 * Runnable that scrolls the edit activity's horizontal share strip to its right end when run.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 共享人头像排好后滚到最右(加人的格子)
 */
public class ShareUsersRefreshRunnable implements Runnable {
	private final ReportEditActivity activity;

	public ShareUsersRefreshRunnable(ReportEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// FOCUS_RIGHT targets the far end of the content as measured at run time.
		activity.shareScroll.fullScroll(View.FOCUS_RIGHT);
	}
}
