/*
 * Long-pressing a reply shows a one-item menu. Choosing the item deletes the reply on a new thread
 * through CommunityDataHandler.deleteKankan. On success, the reply is dropped from the loaded
 * comments and the message handler is asked to redraw.
 */
package com.weldatix.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.entity.KankanCommentBlogEntity;
import com.weldatix.mobile.entity.KankanEntity;

/**
 * 长按自己的回复：确认后删除
 */
public class CommentBlogLongClickListener implements View.OnLongClickListener {
	private final ReportDetailsActivity activity;
	private final KankanCommentBlogEntity comment;

	public CommentBlogLongClickListener(ReportDetailsActivity activity, KankanCommentBlogEntity comment) {
		this.activity = activity;
		this.comment = comment;
	}

	@Override
	public boolean onLongClick(View v) {
		new AlertDialog.Builder(activity).setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (CommunityDataHandler.deleteKankan(MyApplication.getInstance().getAccountId(),
								MyApplication.getInstance().getCurrentUserId(), comment.getID())) {
							// Every loaded comment is scanned because the reply's parent is not
							// kept here. A count drops only where remove actually found the reply,
							// and nothing changes if the delete call returns false.
							for (KankanEntity entity : activity.kankanEntities) {
								if (entity.getCommentBlogs() != null && entity.getCommentBlogs().remove(comment)) {
									entity.setCommentCount(entity.getCommentCount() - 1);
								}
							}
							// The list is changed on the worker thread; message 7 then hands the
							// redraw to the activity's message handler.
							activity.messageHandler.sendEmptyMessage(7);
						}
					}
				}).start();
			}
		}).show();
		// Returning true consumes the long press.
		return true;
	}
}
