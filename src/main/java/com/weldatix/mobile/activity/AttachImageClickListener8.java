/*
 * An image listener fixed to column 1, giving index currentAttachRow * 5 + 1.
 */
package com.weldatix.mobile.activity;

/**
 * 点日程详情一行图片附件中的第2张
 */
public class AttachImageClickListener8 extends AttachImageClickListener1 {

	public AttachImageClickListener8(ScheduleViewActivity activity, int rows) {
		super(activity, rows, 1);
	}
}
