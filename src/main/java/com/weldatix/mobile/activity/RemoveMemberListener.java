/*
 * Delete button for one group member: it passes the member id to the activity's removeMember.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 群组详情页成员的删除
 */
class RemoveMemberListener implements View.OnClickListener {
	private final GroupDetailsActivity activity;
	private final String memberId;

	RemoveMemberListener(GroupDetailsActivity activity, String memberId) {
		this.activity = activity;
		this.memberId = memberId;
	}

	@Override
	public void onClick(View v) {
		activity.removeMember(memberId);
	}
}
