/*
 * Gives the schedule edit screen the same open-by-URL click handling as schedule details, passing
 * on only the activity and the attachment.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.entity.ScheduleAttachEntity;

/**
 * 编辑日程中点文件附件：同日程详情中打开附件
 */
public class AttachmentOpenListener extends AttachFileClickListener {

	public AttachmentOpenListener(ScheduleEditActivity activity, FileType fileType, ScheduleAttachEntity attach, String suffix) {
		super(activity, attach);
	}
}
