/*
 * Starts WorkFlowSelectUsesActivity and finishes this screen, so it is no longer on the back
 * stack.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

/**
 * 新建流程界面的确定：转到选择要发起的流程
 */
class CreateFlowConfirmListener implements View.OnClickListener {
	private final CreateFlowActivity activity;

	CreateFlowConfirmListener(CreateFlowActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, WorkFlowSelectUsesActivity.class));
		activity.finish();
	}
}
