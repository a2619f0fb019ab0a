/*
 * Opens a task's document attachment by starting the download component with three inputs: a full
 * URL built from the stored file path, a local target path and an override flag. The download
 * component does the fetching and opening.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.entity.TaskAttachmentEntity;
import com.weldatix.mobile.tool.AttachDirUtil;

/**
 * 点文件附件：下载到附件目录后打开(ComponentAttachDownload)
 */
public class FileItemClickListener implements View.OnClickListener {
	private final TaskAttachActivity activity;
	private final FileType fileType;
	private final TaskAttachmentEntity attachment;
	private final String extension;

	public FileItemClickListener(TaskAttachActivity activity, FileType fileType, TaskAttachmentEntity attachment,
			String extension) {
		this.activity = activity;
		this.fileType = fileType;
		this.attachment = attachment;
		this.extension = extension;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ComponentAttachDownload.class);
		Bundle b = new Bundle();
		b.putString(ComponentAttachDownload.PARAM_TYPE, ComponentAttachDownload.TYPE_DOC);
		b.putString(ComponentAttachDownload.PARAM_URL, MyApplication.getInstance().getFullUrl(attachment.getFilePath()));
		// The local file is named by the attachment ID plus the given extension, under the folder
		// for fileType; for example ID 42 with extension pdf gives the attachment folder followed
		// by /42.pdf.
		b.putString(ComponentAttachDownload.PARAM_PATH, AttachDirUtil.getAttachPath(fileType) + "/" + attachment.getID() + "." + extension);
		// Passes false for the override option, so the component is asked not to replace a file
		// already at that path.
		b.putBoolean(ComponentAttachDownload.PARAM_OVERRIDE, false);
		intent.putExtras(b);
		activity.startActivity(intent);
	}
}
