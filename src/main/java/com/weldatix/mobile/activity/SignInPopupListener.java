/*
 * Tapping the sign-in popup hides it through the activity's popup overlay, whatever index was
 * clicked.
 */
package com.weldatix.mobile.activity;

import com.baidu.mapapi.map.PopupClickListener;

/**
 * 点击签到界面的泡泡：收起泡泡
 */
class SignInPopupListener implements PopupClickListener {

	private final SignInActivity activity;

	SignInPopupListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickedPopup(int index) {
		activity.popupOverlay.hidePop();
	}
}
