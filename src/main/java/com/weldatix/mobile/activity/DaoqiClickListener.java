/*
 * Tapping the type picker's overlay hides daoqiRel without changing the ticked type or reloading.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 类型选择的遮罩：收起
 */
public class DaoqiClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public DaoqiClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.daoqiRel.setVisibility(View.GONE);
	}
}
