/*
 * Removes the schedule attachment given at construction, entirely by AttachmentRemoveListener's
 * behaviour, and adds nothing of its own.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.entity.ScheduleAttachEntity;

/**
 * 删除一行图片附件中的一张：同删除附件
 */
public class RowImageDelete1Listener extends AttachmentRemoveListener {

	public RowImageDelete1Listener(ScheduleEditActivity activity, ScheduleAttachEntity attach) {
		super(activity, attach);
	}
}
