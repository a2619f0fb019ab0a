/*
 * Opens a schedule attachment through ACTION_VIEW on a server URL built by
 * MyApplication.getFileUrl from the stored file path; if no app can open it, a toast names the
 * file.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.entity.ScheduleAttachEntity;

/**
 * 点日程的文件附件：交给能打开它的应用
 */
public class AttachFileClickListener implements View.OnClickListener {
	private final Activity activity;
	private final ScheduleAttachEntity attach;

	public AttachFileClickListener(ScheduleViewActivity activity, FileType fileType, ScheduleAttachEntity attach, String suffix) {
		this((Activity) activity, attach);
	}

	/**
	 * Takes any Activity, so the schedule edit screen's AttachmentOpenListener reuses this click
	 * handling.
	 */
	AttachFileClickListener(Activity activity, ScheduleAttachEntity attach) {
		this.activity = activity;
		this.attach = attach;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.getInstance().getFileUrl(attach.getFilePath())));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MyApplication.getInstance().showToast("没有可以打开" + attach.getFileName() + "的应用");
		}
	}
}
