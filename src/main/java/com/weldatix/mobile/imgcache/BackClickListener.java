package com.weldatix.mobile.imgcache;

import android.view.View;

/**
 * 图片文件夹界面的返回
 */
class BackClickListener implements View.OnClickListener {

	private final MainImageActivity activity;

	BackClickListener(MainImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
