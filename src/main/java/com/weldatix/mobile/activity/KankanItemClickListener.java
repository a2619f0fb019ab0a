/*
 * Starts a reply to one comment: records the comment's ID as the reply target, switches the input
 * to mode 1 and opens the reply input with the commenter's name.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import com.weldatix.mobile.entity.KankanEntity;

/**
 * 点一条评论：回复它
 */
public class KankanItemClickListener implements View.OnClickListener {
	private final ReportDetailsActivity activity;
	private final KankanEntity entity;

	public KankanItemClickListener(ReportDetailsActivity activity, KankanEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		activity.kankanId = entity.getID();
		activity.sendMode = 1;
		activity.showReplyInput(entity.getUserName(), entity, entity.getID());
	}
}
