package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by any package registry): the position a
 * MyLocationOverlay shows (degrees, accuracy in metres).
 */
public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
}
