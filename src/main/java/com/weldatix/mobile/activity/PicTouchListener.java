/*
 * Mirrors a finger press on an attachment view onto its background layout, so the background shows
 * its pressed state while the touch lasts.
 */
package com.weldatix.mobile.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 按住附件时其底框显示按下状态
 */
public class PicTouchListener implements View.OnTouchListener {
	private final View back;

	public PicTouchListener(ReportNewActivity activity, RelativeLayout back) {
		this.back = back;
	}

	PicTouchListener(RelativeLayout back) {
		this.back = back;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			back.setPressed(true);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			back.setPressed(false);
		}
		// Returning false leaves the event unconsumed, so click listeners on the same view still
		// fire.
		return false;
	}
}
