package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every layout pass, e.g. when the soft keyboard resizes the window, so
 * the screen can scroll its input block back into view.
 */
public class MyScrollView extends ScrollView {

	public interface OnLayoutListener {
		public void onLayout(boolean changed, int l, int t, int r, int b);
	}

	private OnLayoutListener onLayoutListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
		this.onLayoutListener = onLayoutListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (onLayoutListener != null) {
			onLayoutListener.onLayout(changed, l, t, r, b);
		}
	}
}
