/*
 * Reuses the picture close listener's handling for a file attachment entry; the constructor only
 * forwards the activity and entry to it.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.entity.NewReportAttchEntity;

/**
 * 去掉一个待上传的文件(同PicCloseClickListener)
 */
public class FileCloseClickListener extends PicCloseClickListener {
	public FileCloseClickListener(ReportNewActivity activity, NewReportAttchEntity entry) {
		super(activity, entry);
	}
}
