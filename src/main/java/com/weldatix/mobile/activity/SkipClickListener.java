/*
 * Skip button on the invitation step: it sends no invitations and calls the activity's
 * goToNextStep directly.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 注册时邀请页的跳过：不邀请，直接进入下一步
 */
class SkipClickListener implements View.OnClickListener {
	private final InvitationActivity activity;

	SkipClickListener(InvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToNextStep();
	}
}
