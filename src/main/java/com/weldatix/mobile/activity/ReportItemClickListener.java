/*
 * Opens the details screen for the report id bound at construction, started for a result under
 * CASE_DETAIL so the list gets back whatever the details screen returns.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.content.Intent;

/**
 * 打开一条汇报的详情(详情改动或删除后交回列表)
 */
public class ReportItemClickListener implements View.OnClickListener {
	private final ReportActivity activity;
	private final String id;

	public ReportItemClickListener(ReportActivity activity, String id) {
		this.activity = activity;
		this.id = id;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ReportDetailsActivity.class);
		intent.putExtra("id", id);
		activity.startActivityForResult(intent, activity.CASE_DETAIL);
	}
}
