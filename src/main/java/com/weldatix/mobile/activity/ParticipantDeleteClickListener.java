/*
 * Removes one participant: its entry, its id and its avatar view are all taken out of the
 * new-schedule screen.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 删除参与人：从参与人和参与人id中去掉，并移去其头像
 */
public class ParticipantDeleteClickListener implements View.OnClickListener {
	private final ScheduleNewActivity activity;
	private final String[] participant;
	private final View item;

	public ParticipantDeleteClickListener(ScheduleNewActivity activity, String[] participant, View item) {
		this.activity = activity;
		this.participant = participant;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// remove(Object) matches by equals, which for arrays means identity, so the same array
		// instance that was added must be passed in.
		activity.participants.remove(participant);
		activity.participantIds.remove(participant[1]);
		activity.participantsLayout.removeView(item);
	}
}
