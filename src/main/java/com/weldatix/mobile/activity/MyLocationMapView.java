/*
 * A MapView that also hides the shared popup when the map leaves a finger-up event unhandled,
 * while reporting every touch event as consumed.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * The static popup is shared by every instance of this view.
 */
class MyLocationMapView extends MapView {

	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLocationMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	static PopupOverlay popup = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!super.onTouchEvent(event)) {
			// 消隐掉自定义的气泡
			if (popup != null && event.getAction() == MotionEvent.ACTION_UP)
				popup.hidePop();
		}

		// Returning true even when MapView declined the event keeps the gesture's later events
		// coming to this view.
		return true;
	}

}
