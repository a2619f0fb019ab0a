/*
 * Closes the given activity through finish on click, without setting a result.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏的返回：关闭页面
 */
public class BackClickListener2 implements View.OnClickListener {
	private final Activity activity;

	public BackClickListener2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
