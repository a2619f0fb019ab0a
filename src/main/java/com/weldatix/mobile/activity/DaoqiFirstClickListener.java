/*
 * Shows the first option's tick and hides the other two. It then hides the picker, empties
 * lastDate and calls loadReports(false).
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 类型：全部汇报；勾选它，收起选择并从第一页重新加载
 */
public class DaoqiFirstClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public DaoqiFirstClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pingshenImage.setVisibility(View.VISIBLE);
		activity.fuzheImage.setVisibility(View.GONE);
		activity.canyuImage.setVisibility(View.GONE);
		activity.daoqiRel.setVisibility(View.GONE);
		activity.lastDate = "";
		activity.loadReports(false);
	}
}
