/*
 * Adds no behaviour of its own: it passes the activity and attachment to RowImageDelete1Listener,
 * which does all the work.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.entity.ScheduleAttachEntity;

/**
 * 删除一行图片附件中的一张：同删除附件
 */
public class RowImageDelete7Listener extends RowImageDelete1Listener {

	public RowImageDelete7Listener(ScheduleEditActivity activity, ScheduleAttachEntity attach) {
		super(activity, attach);
	}
}
