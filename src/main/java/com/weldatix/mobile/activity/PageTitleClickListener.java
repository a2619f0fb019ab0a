/*
 * Toggles the type panel: VISIBLE becomes GONE, and any other state, including INVISIBLE, becomes
 * VISIBLE.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 汇报列表标题：展开/收起汇报类型(全部、日报、周报)的选择
 */
public class PageTitleClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public PageTitleClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.daoqiRel.setVisibility(activity.daoqiRel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
