/*
 * Opens ReportEditActivity for a result, passing the current report under the key reportEdit. The
 * reply returns to the activity with request code REQUEST_REPORT_EDIT.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

/**
 * 编辑(只对自己的汇报显示)：打开编辑界面
 */
public class ConfirmButtonListener implements View.OnClickListener {
	private final ReportDetailsActivity activity;

	public ConfirmButtonListener(ReportDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ReportEditActivity.class);
		intent.putExtra("reportEdit", activity.reportEntity);
		activity.startActivityForResult(intent, activity.REQUEST_REPORT_EDIT);
	}
}
