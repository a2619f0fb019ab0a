/*
 * Opens the activity's preview only when at least one image is selected; otherwise it shows the
 * same toast as DoneClickListener. The check copies the selection list on each click.
 */
package com.weldatix.mobile.imgcache;

import android.view.View;
import android.widget.Toast;

import com.weldatix.mobile.R;

/**
 * 选图界面的预览：翻看选中的图片；一张没选时只提示
 */
class PreviewClickListener implements View.OnClickListener {

	private final ShowImageActivity activity;

	PreviewClickListener(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.adapter.getSelectedItems().isEmpty()) {
			Toast.makeText(activity, R.string.select_image_none, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.openPreview();
	}
}
