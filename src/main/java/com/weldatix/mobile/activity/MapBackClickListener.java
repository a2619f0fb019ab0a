/*
 * Finishes the map screen on click, returning to whatever screen started it.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 查看位置界面的返回
 */
class MapBackClickListener implements View.OnClickListener {

	private final ShowMapActivity activity;

	MapBackClickListener(ShowMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
