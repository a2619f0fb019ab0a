/*
 * Sends the close button through the activity's own back-key handling by passing onKeyDown a
 * synthetic back-key press, so both ways out behave alike.
 */
package com.weldatix.mobile.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * 日程详情的返回按钮：同返回键(修改过时交回修改后的日程)
 */
public class CloseClickListener implements View.OnClickListener {
	private final ScheduleViewActivity activity;

	public CloseClickListener(ScheduleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
