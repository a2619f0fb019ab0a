/*
 * Drops the trailing entry of the member list, then opens the contact picker for a result under
 * the activity's REQUEST_MEMBERS.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.content.Intent;

/**
 * 新建群组页的添加成员：去掉末尾的添加按钮项（选人回来后再加上），打开选人页
 */
class AddMemberClickListener implements View.OnClickListener {
	private final GroupNewActivity activity;

	AddMemberClickListener(GroupNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Expects a non-empty list; on an empty list remove(-1) throws IndexOutOfBoundsException.
		activity.memberItems.remove(activity.memberItems.size() - 1);
		activity.startActivityForResult(new Intent(activity, ContactListCheckable.class), activity.REQUEST_MEMBERS);
	}
}
