package com.weldatix.mobile.activity;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏的返回：关闭界面
 */
class ReturnClickListener implements View.OnClickListener {
	private final Activity activity;

	ReturnClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
