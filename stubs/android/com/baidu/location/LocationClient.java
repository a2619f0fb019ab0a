package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu location SDK (not served by any package registry): on start() and
 * requestLocation() it asks Android's LocationManager for the last known location (GPS, if
 * the option allows it, then network) and hands it as a BDLocation to the registered
 * listeners on the main thread; while started it repeats every scan span (if at least 1000
 * ms). Without a known location the listeners get BDLocation.TypeCriteriaException.
 */
public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started)
				return;
			BDLocation location = lastKnownLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(location);
			if (option.scanSpan >= 1000) {
				handler.removeCallbacks(this);
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/** Does nothing unless the client is started. */
	public void requestLocation() {
		if (!started)
			return;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	private BDLocation lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			if (option.openGps) {
				Location gps = lastKnown(manager, LocationManager.GPS_PROVIDER);
				if (gps != null)
					return toBDLocation(BDLocation.TypeGpsLocation, gps);
			}
			Location network = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
			if (network != null)
				return toBDLocation(BDLocation.TypeNetWorkLocation, network);
		}
		return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, 0);
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) { // no location permission
			return null;
		} catch (IllegalArgumentException e) { // no such provider
			return null;
		}
	}

	private static BDLocation toBDLocation(int type, Location location) {
		return new BDLocation(type, location.getLatitude(), location.getLongitude(),
				location.hasAccuracy() ? location.getAccuracy() : 0);
	}
}
