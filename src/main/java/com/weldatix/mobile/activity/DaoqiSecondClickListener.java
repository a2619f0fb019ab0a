/*
 * Shows the second option's tick and hides the other two. It then hides the picker, empties
 * lastDate and calls loadReports(false).
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 类型：日报；勾选它，收起选择并从第一页重新加载
 */
public class DaoqiSecondClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public DaoqiSecondClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pingshenImage.setVisibility(View.GONE);
		activity.fuzheImage.setVisibility(View.VISIBLE);
		activity.canyuImage.setVisibility(View.GONE);
		activity.daoqiRel.setVisibility(View.GONE);
		activity.lastDate = "";
		activity.loadReports(false);
	}
}
