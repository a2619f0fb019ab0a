/*
 * Back button on the sign-in screen. It only finishes the activity and sets no result, so a caller
 * waiting for one gets the default canceled result.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 签到界面的返回：不交回位置
 */
class SignInBackClickListener implements View.OnClickListener {

	private final SignInActivity activity;

	SignInBackClickListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
