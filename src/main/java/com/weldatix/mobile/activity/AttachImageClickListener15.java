/*
 * An image listener fixed to column 4, giving index currentAttachRow * 5 + 4.
 */
package com.weldatix.mobile.activity;

/**
 * 点日程详情一行图片附件中的第5张
 */
public class AttachImageClickListener15 extends AttachImageClickListener1 {

	public AttachImageClickListener15(ScheduleViewActivity activity, int rows) {
		super(activity, rows, 4);
	}
}
