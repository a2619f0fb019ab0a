/*
 * Delegates straight to the activity's onLoadMore; this listener keeps no state of its own.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * “下一页”行：加载下一页
 */
public class NextPageClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public NextPageClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onLoadMore();
	}
}
