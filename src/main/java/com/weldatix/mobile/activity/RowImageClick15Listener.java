/*
 * Opens the image pager at column 4 of the row, the fifth image.
 */
package com.weldatix.mobile.activity;

/**
 * 点编辑日程一行图片附件中的第5张
 */
public class RowImageClick15Listener extends RowImageClick1Listener {

	public RowImageClick15Listener(ScheduleEditActivity activity, int rows) {
		super(activity, rows, 4);
	}
}
