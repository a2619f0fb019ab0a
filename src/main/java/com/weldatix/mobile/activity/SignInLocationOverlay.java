/*
 * My-location overlay for the sign-in map, built on the given map view with the superclass
 * behaviour unchanged.
 */
package com.weldatix.mobile.activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;

/**
 * 签到界面的定位图层
 */
class SignInLocationOverlay extends MyLocationOverlay {

	SignInLocationOverlay(SignInActivity activity, MapView mapView) {
		super(mapView);
	}
}
