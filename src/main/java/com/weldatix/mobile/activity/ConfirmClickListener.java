/*
 * One listener serves two screens, chosen by which constructor ran; only that screen's field is
 * set and the other stays null.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.entity.SigninEntity;

/**
 * 确定：发起流程界面提交表单，通过校验、提交已开始时显示进度；签到界面把当前位置（说明、地图级别、X纬度、
 * Y经度）作为"signin"交回
 */
class ConfirmClickListener implements View.OnClickListener {
	private WorkflowCustomSendActivity sendActivity;
	private SignInActivity signInActivity;

	ConfirmClickListener(WorkflowCustomSendActivity activity) {
		this.sendActivity = activity;
	}

	ConfirmClickListener(SignInActivity activity) {
		this.signInActivity = activity;
	}

	public void onClick(View v) {
		// The progress dialog appears only when submitProc returns true; false leaves the screen
		// as it is.
		if (sendActivity != null) {
			if (sendActivity.submitProc())
				sendActivity.showProgress("正在提交", false);
			return;
		}
		// The remark becomes the label and the zoom level, cut to an int, becomes the scale (15.7
		// gives 15). Latitude goes in X and longitude in Y.
		SigninEntity signin = new SigninEntity();
		signin.setLabel(signInActivity.signinRemark);
		signin.setScale((int) signInActivity.mapView.getZoomLevel());
		signin.setX(signInActivity.locationData.latitude);
		signin.setY(signInActivity.locationData.longitude);
		Intent data = new Intent();
		data.putExtra("signin", signin);
		signInActivity.setResult(Activity.RESULT_OK, data);
		signInActivity.finish();
	}
}
