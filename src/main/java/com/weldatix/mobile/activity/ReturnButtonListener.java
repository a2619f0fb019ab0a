/*
 * Closes any given activity on click without saving anything or setting a result.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.view.View;

/**
 * 返回按钮：不保存，关闭页面
 */
public class ReturnButtonListener implements View.OnClickListener {
	private final Activity activity;

	public ReturnButtonListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
