/*
 * Removes one person from the manager list on the set-manager page and refreshes the adapter so
 * the row disappears.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 设置管理员页人员的删除
 */
class RemoveMemberClickListener implements View.OnClickListener {
	private final SetCenterManagerActivity activity;
	private final String entity;

	RemoveMemberClickListener(SetCenterManagerActivity activity, String entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		// Removal is by value, so the entry that matches this string is the one dropped.
		activity.memberList.remove(entity);
		activity.refreshAdapter();
	}
}
