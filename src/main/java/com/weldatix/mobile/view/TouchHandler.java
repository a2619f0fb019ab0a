/*
 * Places a content view as wide as the screen beside an actions view, and moves between them by
 * scrolling the row itself. The owner passes touches to handleTouch: down records the start, move
 * drags the row between 0 and the actions width, and up or cancel either snaps it open (past half
 * that width) or closes it, then tells the listener.
 */
package com.weldatix.mobile.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可向左滑出操作按钮的列表行：左边是行的内容，右边是操作区；列表把触摸交给它(handleTouch)，
 * 滑过操作区一半时打开，否则关回
 */
public class TouchHandler extends LinearLayout {
	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPEN = 2;
	private View actions;
	private TouchStateListener stateListener;
	private float downX;
	private int startScroll;

	public TouchHandler(Context context, View content, View actions) {
		super(context);
		setOrientation(HORIZONTAL);
		this.actions = actions;
		addView(content, new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
				LayoutParams.WRAP_CONTENT));
		addView(actions, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setStateListener(TouchStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void handleTouch(MotionEvent event) {
		int width = actions.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			startScroll = getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging left raises x: from scroll 0, with down at 300 and the finger now at 220, x
			// is 80, which is then clamped to 0..width.
			int x = (int) (startScroll + downX - event.getX());
			scrollTo(Math.max(0, Math.min(width, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (width > 0 && getScrollX() > width / 2) {
				scrollTo(width, 0);
				if (stateListener != null) {
					stateListener.onStateChanged(this, STATE_OPEN);
				}
			} else {
				close();
			}
			break;
		default:
			break;
		}
	}

	public void close() {
		// Only a row that was actually scrolled reports closing.
		boolean wasScrolled = getScrollX() != 0;
		scrollTo(0, 0);
		if (wasScrolled && stateListener != null) {
			stateListener.onStateChanged(this, STATE_CLOSED);
		}
	}
}
