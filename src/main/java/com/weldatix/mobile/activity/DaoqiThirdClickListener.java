/*
 * Shows the third option's tick and hides the other two. It then hides the picker, empties
 * lastDate and calls loadReports(false).
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 类型：周报；勾选它，收起选择并从第一页重新加载
 */
public class DaoqiThirdClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public DaoqiThirdClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pingshenImage.setVisibility(View.GONE);
		activity.fuzheImage.setVisibility(View.GONE);
		activity.canyuImage.setVisibility(View.VISIBLE);
		activity.daoqiRel.setVisibility(View.GONE);
		activity.lastDate = "";
		activity.loadReports(false);
	}
}
