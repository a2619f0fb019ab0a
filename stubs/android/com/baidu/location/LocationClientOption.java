package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served by any package registry): the settings of a
 * LocationClient. Coordinates are reported as Android gives them whatever the type, and no
 * address is resolved whatever the address type.
 */
public class LocationClientOption {

	boolean openGps;
	String coorType;
	String addrType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** Repeat interval in ms while started; below 1000 only one result is reported. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
