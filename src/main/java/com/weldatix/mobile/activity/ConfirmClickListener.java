package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 发起流程界面的提交：表单通过校验、提交已开始时显示进度
 */
class ConfirmClickListener implements View.OnClickListener {
	private final WorkflowCustomSendActivity activity;

	ConfirmClickListener(WorkflowCustomSendActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.submitProc())
			activity.showProgress("正在提交", false);
	}
}
