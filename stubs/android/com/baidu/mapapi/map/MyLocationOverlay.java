package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by any package registry): the "my location"
 * layer. It keeps the position, compass flag and follow mode it is given; nothing is drawn.
 */
public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		NORMAL, FOLLOWING
	}

	protected final MapView mapView;
	private LocationData data;
	private boolean compassEnabled;
	private LocationMode locationMode = LocationMode.NORMAL;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public boolean enableCompass() {
		compassEnabled = true;
		return true;
	}

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}
}
