/*
 * Clears the report activity's schedule start date text and hides the clear button.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 清除开始日期
 */
public class StartDateClearListener implements View.OnClickListener {
	private final ReportActivity activity;

	public StartDateClearListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only the text is emptied; startYear, startMonth and startDay keep their values.
		activity.scheduleStartText.setText("");
		activity.scheduleStartClose.setVisibility(View.GONE);
	}
}
