/*
 * Runnable that hides ReportNewActivity's type-selection layout, dialogCreateLayout, when it runs.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 收起类型选择
 */
public class DismissRunnable implements Runnable {
	private final ReportNewActivity activity;

	public DismissRunnable(ReportNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dialogCreateLayout.setVisibility(View.GONE);
	}
}
