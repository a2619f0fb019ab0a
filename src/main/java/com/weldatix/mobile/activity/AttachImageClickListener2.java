/*
 * An image listener fixed to column 0, giving index currentAttachRow * 5.
 */
package com.weldatix.mobile.activity;

/**
 * 点日程详情一行图片附件中的第1张
 */
public class AttachImageClickListener2 extends AttachImageClickListener1 {

	public AttachImageClickListener2(ScheduleViewActivity activity, int rows) {
		super(activity, rows, 0);
	}
}
