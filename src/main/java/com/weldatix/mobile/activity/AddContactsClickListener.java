/*
 * Drops the trailing entry of the manager list, then opens the contact picker for a result under
 * the activity's REQUEST_CODE_CONTACTS.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.content.Intent;

/**
 * 设置管理员页的添加：去掉末尾的添加项（选人回来后再加上），打开选人页
 */
class AddContactsClickListener implements View.OnClickListener {
	private final SetCenterManagerActivity activity;

	AddContactsClickListener(SetCenterManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Expects a non-empty list; on an empty list remove(-1) throws IndexOutOfBoundsException.
		activity.memberList.remove(activity.memberList.size() - 1);
		activity.startActivityForResult(new Intent(activity, ContactListCheckable.class), activity.REQUEST_CODE_CONTACTS);
	}
}
