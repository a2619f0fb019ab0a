/*
 * Queries the ConnectivityManager's active network. Each method returns false, or an empty string,
 * when the service is missing or no network is active.
 */
package com.weldatix.mobile.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldatix.mobile.common.MyApplication;

public class NetUtil {

	/**
	 * Null when there is no connectivity service or no active network.
	 */
	private static NetworkInfo getActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActive(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActive(context);
		// Checks only the network type, not whether that Wi-Fi network is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 当前网络类型名，如 WIFI、MOBILE；无网络时为空串
	 */
	public static String getNetworkType() {
		// Uses the application context held in MyApplication, so callers need no context of their
		// own.
		NetworkInfo info = getActive(MyApplication.nowApplication);
		return info == null ? "" : info.getTypeName();
	}
}
