/*
 * Opens ShowImageActivity for the tapped folder, reusing data MainImageActivity already holds. It
 * passes copies of that folder's paths as "data" and its folderImageIds list (file sizes from
 * ImageScanTask) as "size". activity.selectedCount goes as "imagenum", and the result returns
 * under REQUEST_CODE_PREVIEW.
 */
package com.weldatix.mobile.imgcache;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * 打开一个图片文件夹：ShowImageActivity拿到它的图片路径、大小和可选张数，选好的图片交回MainImageActivity
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {

	private final MainImageActivity activity;

	ImageItemClickListener(MainImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes activity.folders, which must be the same list the folder adapter
		// displays; MainHandler sets both together.
		String folderPath = activity.folders.get(position).getFolderPath();
		Intent intent = new Intent(activity, ShowImageActivity.class);
		// The intent methods take ArrayList, hence the copies; the folder path must be a key in
		// both maps, since copying a null list throws.
		intent.putStringArrayListExtra("data", new ArrayList<String>(activity.folderImagePaths.get(folderPath)));
		intent.putIntegerArrayListExtra("size", new ArrayList<Integer>(activity.folderImageIds.get(folderPath)));
		intent.putExtra("imagenum", activity.selectedCount);
		activity.startActivityForResult(intent, MainImageActivity.REQUEST_CODE_PREVIEW);
	}
}
