/*
 * Hides the chooser, then starts the new-report screen with reportType 1; the day listener differs
 * only in passing 0.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.content.Intent;

/**
 * 写周报：打开新建界面(reportType 1)
 */
public class NewWeekReportClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public NewWeekReportClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.editDeleteDialog.setVisibility(View.GONE);
		Intent intent = new Intent(activity, ReportNewActivity.class);
		intent.putExtra("reportType", 1);
		activity.startActivity(intent);
	}
}
