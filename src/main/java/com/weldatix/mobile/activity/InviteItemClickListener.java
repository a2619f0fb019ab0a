/*
 * Removes one person from selectedContacts when their entry is tapped, then rebuilds both the
 * selection strip and the contact list so each reflects the removal.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.entity.InvitationPersonEntity;

/**
 * 已选联系人一栏中的一人：点击移出已选
 */
class InviteItemClickListener implements View.OnClickListener {
	private final InvitationByContactsActivity activity;
	private final InvitationPersonEntity entity;

	InviteItemClickListener(InvitationByContactsActivity activity, InvitationPersonEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		activity.selectedContacts.remove(entity);
		activity.refreshInviteList();
		activity.refreshAdapter();
	}
}
