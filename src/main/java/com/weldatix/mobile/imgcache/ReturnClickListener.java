/*
 * Closes the camera screen without calling setResult here, so this path hands back no "imagepath"
 * list.
 */
package com.weldatix.mobile.imgcache;

import android.view.View;

/**
 * 拍照界面的返回：不交回图片
 */
class ReturnClickListener implements View.OnClickListener {

	private final CameraImageActivity activity;

	ReturnClickListener(CameraImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
