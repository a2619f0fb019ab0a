/*
 * Sets the schedule screen's current image index, then opens its image preview.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 点日程详情一行图片附件中的一张：从这一张起翻看图片。行号取自建这一行时的currentAttachRow
 */
public class AttachImageClickListener1 implements View.OnClickListener {
	private final ScheduleViewActivity activity;
	private final int index;

	public AttachImageClickListener1(ScheduleViewActivity activity, int rows) {
		this(activity, rows, 0);
	}

	AttachImageClickListener1(ScheduleViewActivity activity, int rows, int column) {
		this.activity = activity;
		// The index is fixed at construction from currentAttachRow, so the listener must be built
		// while that field holds the row being laid out; with five images per row, row 2 and
		// column 3 give index 13.
		this.index = activity.currentAttachRow * 5 + column;
	}

	@Override
	public void onClick(View v) {
		activity.currentImageIndex = index;
		activity.openImagePreview();
	}
}
