/*
 * Asks for confirmation, then deletes the attachment on the server in a background thread; on
 * success it updates the edit screen's attachment list on the UI thread.
 */
package com.weldatix.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ScheduleAttachEntity;
import com.weldatix.mobile.service.ScheduleService;

/**
 * 删除日程的附件：确认后在服务端删除，再从日程的附件中去掉并重画附件
 */
public class AttachmentRemoveListener implements View.OnClickListener {
	private final ScheduleEditActivity activity;
	private final ScheduleAttachEntity attach;

	public AttachmentRemoveListener(ScheduleEditActivity activity, ScheduleAttachEntity attach) {
		this.activity = activity;
		this.attach = attach;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setMessage(R.string.schedule_tip_delete_attach)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void delete() {
		// The schedule id is read on the UI thread before the worker thread starts, and the thread
		// uses only this captured value.
		final String id = activity.scheduleDetail.getRt().getID();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CommonResult<Boolean> result = ScheduleService.deleteScheduleFile(activity, id, attach.getID());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the server's description is shown and the local list is left
						// untouched, so it still matches the server.
						if (!result.isResult()) {
							MyApplication.getInstance().showToast(result.getDescription());
							return;
						}
						// This runs on the UI thread because showAttachments redraws views;
						// changed marks the schedule as edited, and the attachment is removed by
						// equals before the list is redrawn.
						activity.changed = true;
						activity.scheduleDetail.getFileList().remove(attach);
						activity.showAttachments(activity.scheduleDetail.getFileList());
					}
				});
			}
		}).start();
	}
}
