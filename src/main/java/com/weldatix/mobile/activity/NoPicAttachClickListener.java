/*
 * Adds nothing of its own: all click behavior comes from FileAttachmentClickListener, built from
 * the activity and the attachment item.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.entity.ReportAttchEntity;

/**
 * 点汇报的文件附件：交给能打开它的应用
 */
public class NoPicAttachClickListener extends FileAttachmentClickListener {
	public NoPicAttachClickListener(ReportDetailsActivity activity, FileType type, ReportAttchEntity item, String extension) {
		super(activity, item);
	}
}
