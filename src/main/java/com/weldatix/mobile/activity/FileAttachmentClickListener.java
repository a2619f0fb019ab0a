/*
 * Opens a report's file attachment by passing its full URL, built from the file path by
 * MyApplication.getFileUrl, to AttachClickListener.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.entity.ReportAttchEntity;

/**
 * 点汇报的文件附件：交给能打开它的应用
 */
public class FileAttachmentClickListener extends AttachClickListener {
	public FileAttachmentClickListener(ReportEditActivity activity, FileType type, ReportAttchEntity item, String extension) {
		this((Activity) activity, item);
	}

	/**
	 * This package-private form accepts any Activity, so other screens can open an attachment the
	 * same way.
	 */
	FileAttachmentClickListener(Activity activity, ReportAttchEntity item) {
		super(activity, MyApplication.getInstance().getFileUrl(item.getFilePath()));
	}
}
