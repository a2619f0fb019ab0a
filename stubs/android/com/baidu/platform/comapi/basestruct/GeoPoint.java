package com.baidu.platform.comapi.basestruct;

/**
 * Stand-in for the Baidu map SDK (not served by any package registry): a map point in
 * micro-degrees (degrees * 1E6).
 */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
