/*
 * Tapping a reply under a comment starts a reply to that reply. It records the sender id as the
 * reply target, switches the activity to send mode 2 and opens the input addressed to the reply's
 * author, passing the reply's id.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import com.weldatix.mobile.entity.KankanCommentBlogEntity;
import com.weldatix.mobile.entity.KankanEntity;

/**
 * 点评论下的一条回复：回复那条回复
 */
public class CommentBlogClickListener implements View.OnClickListener {
	private final ReportDetailsActivity activity;
	private final String fromId;
	private final KankanEntity entity;
	private final KankanCommentBlogEntity comment;

	public CommentBlogClickListener(ReportDetailsActivity activity, String fromId, KankanEntity entity, KankanCommentBlogEntity comment) {
		this.activity = activity;
		this.fromId = fromId;
		this.entity = entity;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		activity.replyToId = fromId;
		activity.sendMode = 2;
		activity.showReplyInput(comment.getUserName(), entity, comment.getID());
	}
}
