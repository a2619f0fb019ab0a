package com.weldatix.mobile.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for the chat screen: it accepts every gesture and acts on none.
 */
public class SampleGuest extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onDown(MotionEvent e) {
		// true keeps the detector following the gesture
		return true;
	}
}
