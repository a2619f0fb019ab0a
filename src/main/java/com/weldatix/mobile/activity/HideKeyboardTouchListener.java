/*
 * On a touch down, switches the report input back to comment mode 0 with the comment hint if it
 * was in another mode. It returns false so the touch still reaches the view.
 */
package com.weldatix.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触到内容区时收起键盘和输入面板，回到评论汇报
 */
public class HideKeyboardTouchListener implements View.OnTouchListener {
	private final ReportDetailsActivity activity;

	public HideKeyboardTouchListener(ReportDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && activity.sendMode != 0) {
			activity.sendMode = 0;
			activity.inputView.setStatus(0);
			activity.inputView.setEditHint("发评论");
		}
		return false;
	}
}
