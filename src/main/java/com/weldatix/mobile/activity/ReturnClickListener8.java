/*
 * Closes the contacts invitation screen on click.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 通讯录邀请页的返回
 */
class ReturnClickListener8 implements View.OnClickListener {
	private final InvitationByContactsActivity activity;

	ReturnClickListener8(InvitationByContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
