/*
 * Ends the group name screen on click through its finishWithResult method.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 群组名称页的返回：不带结果关闭
 */
class ReturnClickListener6 implements View.OnClickListener {
	private final GroupAddName activity;

	ReturnClickListener6(GroupAddName activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}
}
