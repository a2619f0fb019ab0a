/*
 * Hides the person filter panel, then flips the date panel: visible becomes gone, and gone or
 * invisible becomes visible.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 日期筛选：展开/收起日期选择，收起人员筛选
 */
public class DateRelClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public DateRelClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scheduleRenyuanSelect.setVisibility(View.GONE);
		activity.scheduleDateSelect.setVisibility(activity.scheduleDateSelect.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
