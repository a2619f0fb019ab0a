/*
 * An image listener fixed to column 3, giving index currentAttachRow * 5 + 3.
 */
package com.weldatix.mobile.activity;

/**
 * 点日程详情一行图片附件中的第4张
 */
public class AttachImageClickListener10 extends AttachImageClickListener1 {

	public AttachImageClickListener10(ScheduleViewActivity activity, int rows) {
		super(activity, rows, 3);
	}
}
