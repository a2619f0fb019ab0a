/*
 * Opens the image pager at column 3 of the row, the fourth image.
 */
package com.weldatix.mobile.activity;

/**
 * 点编辑日程一行图片附件中的第4张
 */
public class RowImageClick14Listener extends RowImageClick1Listener {

	public RowImageClick14Listener(ScheduleEditActivity activity, int rows) {
		super(activity, rows, 3);
	}
}
