/*
 * Opens the image viewer at the single picture of a one-image row in the task attachment grid.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 只有一张图的行：点图从这张开始看大图
 */
public class PicClickListener implements View.OnClickListener {
	private final TaskAttachActivity activity;
	private final int index;

	/** 创建于附件页铺第picRowIndex行图片时，记下这张图在全部图片里的序号 */
	public PicClickListener(TaskAttachActivity activity, int rows) {
		this.activity = activity;
		// Rows hold up to four images, so the first slot of row 2 maps to overall index 8.
		this.index = activity.picRowIndex * 4 + 0;
	}

	@Override
	public void onClick(View v) {
		activity.imageIndex = index;
		activity.openImageViewer();
	}
}
