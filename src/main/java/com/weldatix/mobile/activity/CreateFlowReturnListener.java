/*
 * Return button that finishes the create-flow screen, going back to the screen below it.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 新建流程界面的返回：关闭界面
 */
class CreateFlowReturnListener implements View.OnClickListener {
	private final CreateFlowActivity activity;

	CreateFlowReturnListener(CreateFlowActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
