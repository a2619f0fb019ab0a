/*
 * Deletes one of the user's own comments on the server from a background thread, and updates the
 * report detail list only when the call reports success. On failure the list stays as it is and no
 * message is shown.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.entity.KankanEntity;

/**
 * 删除自己的一条评论(看看的Delete)，成功后从列表去掉
 */
public class DeleteKankanClickListener implements View.OnClickListener {
	private final ReportDetailsActivity activity;
	private final KankanEntity entity;

	public DeleteKankanClickListener(ReportDetailsActivity activity, KankanEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (CommunityDataHandler.deleteKankan(MyApplication.getInstance().getAccountId(),
						MyApplication.getInstance().getCurrentUserId(), entity.getID())) {
					// The list, the count and the redraw message (7) change together on the UI
					// thread, because the worker thread must not touch view-backed data.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.kankanEntities.remove(entity);
							activity.commentCount--;
							activity.messageHandler.sendEmptyMessage(7);
						}
					});
				}
			}
		}).start();
	}
}
