/*
 * Locate button on the sign-in screen, dispatching on the activity's current locationMode.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 签到界面的定位按钮：按当前模式重新定位
 */
class SignInButtonListener implements View.OnClickListener {

	private final SignInActivity activity;

	SignInButtonListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only LOC triggers a new location request; any other mode leaves the switch and the click
		// does nothing.
		switch (activity.locationMode) {
		case LOC:
			activity.requestLocation();
			break;
		}
	}
}
