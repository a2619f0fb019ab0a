/*
 * Scrolls the selected-contacts strip fully to the right so the newest selection is visible.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 已选联系人一栏变化后滚到最右
 */
class ScrollRunnable2 implements Runnable {
	private final InvitationByContactsActivity activity;

	ScrollRunnable2(InvitationByContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.inviteScroll.fullScroll(View.FOCUS_RIGHT);
	}
}
