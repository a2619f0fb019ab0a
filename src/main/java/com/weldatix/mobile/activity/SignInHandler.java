/*
 * Main-thread handler for the sign-in screen. A SHOW_POPUP message styles the popup text view,
 * fills it with the sign-in remark, renders it to a bitmap and shows it at the stored location.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.weldatix.mobile.R;
import com.weldatix.mobile.tool.ViewUtils;

/**
 * 签到界面的消息：SHOW_POPUP在当前位置显示写着位置说明的泡泡
 */
class SignInHandler extends Handler {

	static final int SHOW_POPUP = 1;

	private final SignInActivity activity;

	SignInHandler(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity has begun finishing are dropped, so no popup is
		// drawn on a closing screen.
		if (msg.what == SHOW_POPUP && !activity.isFinishing()) {
			activity.popupText.setBackgroundResource(R.drawable.baidu_dingwei);
			activity.popupText.setText(activity.signinRemark);
			// GeoPoint takes microdegrees, so a latitude of 31.2304 becomes 31230400; the text
			// view is turned into a bitmap first because showPopup takes an image.
			activity.popupOverlay.showPopup(ViewUtils.toBitmap(activity.popupText), new GeoPoint(
					(int) (activity.locationData.latitude * 1E6), (int) (activity.locationData.longitude * 1E6)), 8);
		}
	}
}
