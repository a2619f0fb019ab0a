package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK (not served by any package registry): keeps the zoom level,
 * centre and clickability set on a MapView; the view draws nothing, so nothing moves.
 */
public class MapController {

	float zoom = 12;
	GeoPoint center;
	boolean clickEnabled = true;

	public float setZoom(float zoom) {
		this.zoom = zoom;
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}
}
