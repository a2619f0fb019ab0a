/*
 * Sends a synthetic back-key press to the details screen, so its own onKeyDown decides what to
 * pass back.
 */
package com.weldatix.mobile.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回：同返回键(改动过的汇报交回列表)
 */
public class ReturnButtonListener2 implements View.OnClickListener {
	private final ReportDetailsActivity activity;

	public ReturnButtonListener2(ReportDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
