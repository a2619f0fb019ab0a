/*
 * Works for any Activity: it feeds a synthetic back key-down into that activity's onKeyDown, so
 * the click follows that screen's own back-key handling.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * 返回按钮：同返回键
 */
public class ButtonClickListener implements View.OnClickListener {
	private final Activity activity;

	public ButtonClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
