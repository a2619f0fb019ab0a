/*
 * Back button of the related-process list: closes the page, and the stored what value is not used
 * here.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 关联流程列表的返回：关闭界面
 */
class RelativeListReturnListener implements View.OnClickListener {
	private final WorkFlowRelativeList activity;
	final int what;

	RelativeListReturnListener(WorkFlowRelativeList activity, int what) {
		this.activity = activity;
		this.what = what;
	}

	public void onClick(View v) {
		activity.closePage();
	}
}
