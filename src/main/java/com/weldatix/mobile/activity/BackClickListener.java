/*
 * Routes the back layout through the edit screen's own onKeyDown with a synthetic back key-down,
 * so the click behaves like the hardware back key.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.view.KeyEvent;

/**
 * 编辑日程的返回布局：同返回键
 */
public class BackClickListener implements View.OnClickListener {
	private final ScheduleEditActivity activity;

	public BackClickListener(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
