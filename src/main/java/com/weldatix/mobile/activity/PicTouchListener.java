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
		back.setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
		return false;
	}
}
