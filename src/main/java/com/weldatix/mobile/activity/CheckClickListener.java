/*
 * Keeps the activity's selected-contacts list in step with one row's checkbox. A checked box adds
 * the entry and an unchecked box removes it. The entry then becomes the current one and the invite
 * list is redrawn.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.entity.InvitationPersonEntity;

/**
 * 未加入联系人的勾选：加入或移出已选联系人
 */
class CheckClickListener implements View.OnClickListener {
	private final InvitationByContactsActivity activity;
	private final ItemViewHolder2 holder;
	private final InvitationPersonEntity entity;

	CheckClickListener(InvitationByContactsActivity activity, ItemViewHolder2 holder, InvitationPersonEntity entity) {
		this.activity = activity;
		this.holder = holder;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		if (holder.checkBox.isChecked()) {
			// The contains check keeps duplicates out, so a single remove on uncheck is enough to
			// drop the entry.
			if (!activity.selectedContacts.contains(entity)) {
				activity.selectedContacts.add(entity);
			}
		} else {
			activity.selectedContacts.remove(entity);
		}
		// currentEntity is the entry ContactsHandler takes out of the selection once an invite
		// succeeds.
		activity.currentEntity = entity;
		activity.refreshInviteList();
	}
}
