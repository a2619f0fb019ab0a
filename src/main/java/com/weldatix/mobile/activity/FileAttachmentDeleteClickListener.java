/*
 * Deletes a file attachment in the same way PicAttachmentDeleteClickListener deletes a picture,
 * passing the same activity and item.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.entity.ReportAttchEntity;

/**
 * 删除一个文件附件(同PicAttachmentDeleteClickListener)
 */
public class FileAttachmentDeleteClickListener extends PicAttachmentDeleteClickListener {
	public FileAttachmentDeleteClickListener(ReportEditActivity activity, ReportAttchEntity item) {
		super(activity, item);
	}
}
