/*
 * Clears the report filter's end-date text and hides its clear button; the endYear, endMonth and
 * endDay fields keep their values.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 清除结束日期
 */
public class EndDateClearListener implements View.OnClickListener {
	private final ReportActivity activity;

	public EndDateClearListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scheduleEndText.setText("");
		activity.scheduleEndClose.setVisibility(View.GONE);
	}
}
