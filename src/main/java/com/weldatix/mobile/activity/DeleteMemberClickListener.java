/*
 * Removes one member entry from the new-group page's memberItems, then refreshes the adapter so
 * the row disappears.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 新建群组页成员的删除
 */
class DeleteMemberClickListener implements View.OnClickListener {
	private final GroupNewActivity activity;
	private final String item;

	DeleteMemberClickListener(GroupNewActivity activity, String item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		activity.memberItems.remove(item);
		activity.refreshAdapter();
	}
}
