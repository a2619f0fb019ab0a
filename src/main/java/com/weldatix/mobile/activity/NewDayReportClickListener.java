/*
 * Hides the chooser, then starts the new-report screen with reportType 0; the week listener is the
 * same except for the value 1.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.content.Intent;

/**
 * 写日报：打开新建界面(reportType 0)
 */
public class NewDayReportClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public NewDayReportClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.editDeleteDialog.setVisibility(View.GONE);
		Intent intent = new Intent(activity, ReportNewActivity.class);
		intent.putExtra("reportType", 0);
		activity.startActivity(intent);
	}
}
