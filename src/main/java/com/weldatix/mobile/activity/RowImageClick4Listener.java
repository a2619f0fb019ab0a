/*
 * Opens the image pager at column 0 of the row, the first image.
 */
package com.weldatix.mobile.activity;

/**
 * 点编辑日程一行图片附件中的第1张
 */
public class RowImageClick4Listener extends RowImageClick1Listener {

	public RowImageClick4Listener(ScheduleEditActivity activity, int rows) {
		super(activity, rows, 0);
	}
}
