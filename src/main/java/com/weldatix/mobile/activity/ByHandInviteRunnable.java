/*
 * A background step that sends the invitations, stores the result on the activity, then posts
 * MSG_INVITED so the handler reads that stored result.
 */
package com.weldatix.mobile.activity;

/**
 * 手动邀请页发出邀请
 */
class ByHandInviteRunnable implements Runnable {
	private final InvitationByHand activity;

	ByHandInviteRunnable(InvitationByHand activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.result = InviteTask.invite(activity.invitees);
		activity.handler.sendEmptyMessage(ByHandHandler.MSG_INVITED);
	}
}
