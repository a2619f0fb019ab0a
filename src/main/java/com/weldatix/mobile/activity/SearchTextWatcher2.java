/*
 * Refilters the contacts whenever the search text changes. The display list and then the invite
 * list are rebuilt from the filtered contacts, and each step depends on the one before it.
 */
package com.weldatix.mobile.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 通讯录邀请页的搜索：按姓名、拼音、首字母或号码过滤
 */
class SearchTextWatcher2 implements TextWatcher {
	private final InvitationByContactsActivity activity;

	SearchTextWatcher2(InvitationByContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.filterContacts(s.toString());
		// 过滤结果没有分组标题，重新分成“已加入”“未加入”两段
		activity.refreshDisplayList();
		activity.refreshInviteList();
	}
}
