/*
 * Opens a file that has not been uploaded yet by passing the new-report entry to
 * AttachClickListener unchanged.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.entity.NewReportAttchEntity;

/**
 * 点待上传的文件：交给能打开它的应用(同AttachClickListener)
 */
public class FileClickListener extends AttachClickListener {
	public FileClickListener(ReportNewActivity activity, NewReportAttchEntity entry) {
		super(activity, entry);
	}
}
