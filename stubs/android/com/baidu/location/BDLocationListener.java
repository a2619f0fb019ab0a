package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served by any package registry): receives the
 * results of a LocationClient on the main thread.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
