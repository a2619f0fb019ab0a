/*
 * Opens the image pager at column 1 of the row, the second image.
 */
package com.weldatix.mobile.activity;

/**
 * 点编辑日程一行图片附件中的第2张
 */
public class RowImageClick5Listener extends RowImageClick1Listener {

	public RowImageClick5Listener(ScheduleEditActivity activity, int rows) {
		super(activity, rows, 1);
	}
}
