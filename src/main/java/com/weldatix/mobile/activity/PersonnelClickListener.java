/*
 * Handles a tap on the personnel filter: the date panel is always hidden and the personnel avatar
 * panel flips between shown and gone.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 人员筛选：展开/收起人员头像，收起日期筛选
 */
public class PersonnelClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public PersonnelClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Hiding the date panel first keeps the two filter panels from being open together.
		activity.scheduleDateSelect.setVisibility(View.GONE);
		activity.scheduleRenyuanSelect.setVisibility(activity.scheduleRenyuanSelect.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
