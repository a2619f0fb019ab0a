/*
 * Forwards the click to the invitation activity's goToNextStep, which holds all the step logic.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 注册时邀请页的下一步
 */
class NextClickListener implements View.OnClickListener {
	private final InvitationActivity activity;

	NextClickListener(InvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToNextStep();
	}
}
