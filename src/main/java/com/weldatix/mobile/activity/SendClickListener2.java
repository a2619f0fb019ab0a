/*
 * Delegates the done button to GroupAddName.confirm, which checks the name and returns it.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 群组名称页的完成：检查名称后带回
 */
class SendClickListener2 implements View.OnClickListener {
	private final GroupAddName activity;

	SendClickListener2(GroupAddName activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirm();
	}
}
