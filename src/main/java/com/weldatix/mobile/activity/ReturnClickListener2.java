/*
 * Replays a back-key down event on the given activity, so this view does whatever that screen's
 * onKeyDown does for the back key.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * 返回布局：同返回键(各页面的onKeyDown决定交回什么)
 */
public class ReturnClickListener2 implements View.OnClickListener {
	private final Activity activity;

	public ReturnClickListener2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
