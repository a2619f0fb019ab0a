/*
 * Shows the report list's filter bar when the gesture reports up as true, and hides it otherwise.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import com.weldatix.mobile.ui.WfFilterListener;

/**
 * 列表滑动：向下拉时显示筛选栏，向上滑时收起
 */
public class ReportFilterListener implements WfFilterListener {
	private final ReportActivity activity;

	public ReportFilterListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchEvent(boolean up) {
		activity.checkLayout.setVisibility(up ? View.VISIBLE : View.GONE);
	}
}
