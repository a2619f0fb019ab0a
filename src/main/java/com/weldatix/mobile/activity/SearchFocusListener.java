/*
 * Clears the search box's hint while it has focus and puts back "搜索" when focus leaves.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 通讯录邀请页的搜索框：输入时隐藏提示文字
 */
class SearchFocusListener implements View.OnFocusChangeListener {
	private final InvitationByContactsActivity activity;

	SearchFocusListener(InvitationByContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.searchEdit.setHint(hasFocus ? "" : "搜索");
	}
}
