package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.SigninEntity;

/**
 * 签到界面的确定：把当前位置（说明、地图级别、X纬度、Y经度）作为"signin"交回；还没定位到时只提示
 */
class ConfirmClickListener implements View.OnClickListener {

	private final SignInActivity activity;

	ConfirmClickListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.signinRemark == null) {
			MyApplication.getInstance().showToast(activity.getString(R.string.location_location));
			return;
		}
		SigninEntity signin = new SigninEntity();
		signin.setLabel(activity.signinRemark);
		signin.setScale((int) activity.mapView.getZoomLevel());
		signin.setX(activity.locationData.latitude);
		signin.setY(activity.locationData.longitude);
		Intent data = new Intent();
		data.putExtra("signin", signin);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
