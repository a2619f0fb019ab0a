package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper for the image gallery. Some systems throw IllegalArgumentException ("Receiver not
 * registered") when a ViewFlipper leaves the window, e.g. when the activity closes; that is caught
 * here and the flipping is stopped.
 */
public class MyViewFlipper extends ViewFlipper {

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}
	}
}
