/*
 * Sends the invites for persons and stores the outcome in result before signalling MSG_INVITED, so
 * the handler reads result only after it is set.
 */
package com.weldatix.mobile.activity;

/**
 * 通讯录邀请编辑页发出邀请
 */
class ContactsInviteRunnable implements Runnable {
	private final InvitationByContactsContentActivity activity;

	ContactsInviteRunnable(InvitationByContactsContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.result = InviteTask.invite(activity.persons);
		activity.handler.sendEmptyMessage(ContactsContentHandler.MSG_INVITED);
	}
}
