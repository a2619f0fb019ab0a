/*
 * An image listener fixed to column 2, giving index currentAttachRow * 5 + 2.
 */
package com.weldatix.mobile.activity;

/**
 * 点日程详情一行图片附件中的第3张
 */
public class AttachImageClickListener9 extends AttachImageClickListener1 {

	public AttachImageClickListener9(ScheduleViewActivity activity, int rows) {
		super(activity, rows, 2);
	}
}
