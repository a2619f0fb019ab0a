/*
 * Opens the contact picker for a result under the group details screen's requestAddMembers code,
 * with nothing preselected.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.content.Intent;

/**
 * 群组详情页的添加成员：打开选人页
 */
class AddMemberListener implements View.OnClickListener {
	private final GroupDetailsActivity activity;

	AddMemberListener(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, ContactListCheckable.class), activity.requestAddMembers);
	}
}
