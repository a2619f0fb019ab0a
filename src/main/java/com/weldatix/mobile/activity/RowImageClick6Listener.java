/*
 * Opens the image pager at column 2 of the row, the third image.
 */
package com.weldatix.mobile.activity;

/**
 * 点编辑日程一行图片附件中的第3张
 */
public class RowImageClick6Listener extends RowImageClick1Listener {

	public RowImageClick6Listener(ScheduleEditActivity activity, int rows) {
		super(activity, rows, 2);
	}
}
