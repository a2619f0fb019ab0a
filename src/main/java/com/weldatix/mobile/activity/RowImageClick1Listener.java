/*
 * Opens a pager over every image attachment of the schedule edit screen, starting at a fixed
 * index. The image URLs are built from file paths on each click, so they follow the current
 * attachment list.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.imgcache.ImagePagerActivity;

/**
 * 点编辑日程一行图片附件中的一张：从这一张起翻看全部图片。行号取自建这一行时的attachRowIndex
 */
public class RowImageClick1Listener implements View.OnClickListener {
	private final ScheduleEditActivity activity;
	private final int index;

	public RowImageClick1Listener(ScheduleEditActivity activity, int rows) {
		this(activity, rows, 0);
	}

	RowImageClick1Listener(ScheduleEditActivity activity, int rows, int column) {
		this.activity = activity;
		// Uses the screen's attachRowIndex as it stands at construction, with five images per row;
		// for example, row index 2 and column 3 give index 13.
		this.index = activity.attachRowIndex * 5 + column;
	}

	@Override
	public void onClick(View v) {
		String[] urls = new String[activity.imageAttachments.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = MyApplication.getInstance().getFileUrl(activity.imageAttachments.get(i).getFilePath());
		}
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", index);
		activity.startActivity(intent);
	}
}
