/*
 * Receives location fixes for the sign-in map. Each valid fix updates the shared locationData,
 * redraws the overlay and sets signinRemark, then asks the handler to show the popup. The
 * isLocating and autoLocate flags decide whether the map is recentred; both are consumed by the
 * first fix that uses them.
 */
package com.weldatix.mobile.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;

/**
 * 签到界面的定位结果：更新定位图层与位置说明并显示泡泡；首次定位或点了定位按钮时把地图移到该点
 */
public class LocationResultListener implements BDLocationListener {

	private final SignInActivity activity;

	public LocationResultListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix or a criteria error is ignored. A toast appears only while a requested locate
		// is pending, so passive updates fail silently.
		if (location == null || location.getLocType() == BDLocation.TypeCriteriaException) {
			if (activity.isLocating) {
				activity.isLocating = false;
				MyApplication.getInstance().showToast(activity.getString(R.string.location_failed));
			}
			return;
		}
		activity.locationData.latitude = location.getLatitude();
		activity.locationData.longitude = location.getLongitude();
		activity.locationData.accuracy = location.getRadius();
		activity.locationOverlay.setData(activity.locationData);
		activity.mapView.refresh();

		String address = location.getAddrStr();
		// When the address is null or empty, the remark falls back to the coordinates formatted
		// into the location_point string.
		activity.signinRemark = address != null && address.length() > 0 ? address : activity.getString(
				R.string.location_point, location.getLatitude(), location.getLongitude());

		// Either flag recentres the map once; both are then cleared, so later fixes only move the
		// overlay.
		if (activity.isLocating || activity.autoLocate) {
			// GeoPoint takes microdegrees: a latitude of 31.2304 becomes 31230400 after
			// multiplying by 1E6 and truncating to int.
			activity.mapController.animateTo(new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6)));
			activity.isLocating = false;
			activity.autoLocate = false;
		}
		activity.handler.sendEmptyMessage(SignInHandler.SHOW_POPUP);
	}
}
