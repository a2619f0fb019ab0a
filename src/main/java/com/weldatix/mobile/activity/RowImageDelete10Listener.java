/*
 * Removes the given schedule attachment exactly as RowImageDelete1Listener does, and adds no
 * behaviour of its own.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.entity.ScheduleAttachEntity;

/**
 * 删除一行图片附件中的一张：同删除附件
 */
public class RowImageDelete10Listener extends RowImageDelete1Listener {

	public RowImageDelete10Listener(ScheduleEditActivity activity, ScheduleAttachEntity attach) {
		super(activity, attach);
	}
}
