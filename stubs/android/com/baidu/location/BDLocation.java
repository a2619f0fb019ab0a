package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served by any package registry): one result of a
 * LocationClient, taken from Android's LocationManager. getLocType tells where it came from,
 * or TypeCriteriaException when no location was known.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;

	BDLocation(int locType, double latitude, double longitude, float radius) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** This stand-in resolves no addresses, so the address is always unknown. */
	public String getAddrStr() {
		return null;
	}
}
