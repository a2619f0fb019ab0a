/*
 * Closes the picker screen without calling setResult here, so this path hands back no "imagepath"
 * list.
 */
package com.weldatix.mobile.imgcache;

import android.view.View;

/**
 * 选图界面的返回：不交回图片
 */
class ReturnClickListener2 implements View.OnClickListener {

	private final ShowImageActivity activity;

	ReturnClickListener2(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
