package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that reports its size changes, so a screen can tell the soft keyboard opening
 * (height shrinks) from closing (height grows).
 */
public class ResizeLayout extends RelativeLayout {

	public interface OnResizeListener {
		public void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old size 0) is no resize.
		if (mListener != null && oldw != 0 && oldh != 0) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
