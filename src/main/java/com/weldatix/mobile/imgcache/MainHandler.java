/*
 * Runs on the main thread after ImageScanTask reports MSG_SCAN_DONE. It dismisses the progress
 * dialog and turns the scanned map into folder entries with buildFolders. Then it binds a fresh
 * ImageFolderAdapter to the grid. A null result shows a toast and leaves activity.folders as it
 * was.
 */
package com.weldatix.mobile.imgcache;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.weldatix.mobile.R;

import java.util.List;

/**
 * 图片扫描完成：关掉进度框，列出有图片的文件夹（没有时提示）
 */
class MainHandler extends Handler {

	private final MainImageActivity activity;

	MainHandler(MainImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what != ImageScanTask.MSG_SCAN_DONE)
			return;
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		List<ImageFolder> folders = activity.buildFolders(activity.folderImagePaths);
		if (folders == null) {
			Toast.makeText(activity, R.string.select_image_empty, Toast.LENGTH_SHORT).show();
		} else {
			activity.folders = folders;
		}
		// A new adapter is bound even after an empty scan, over whatever activity.folders holds.
		activity.folderAdapter = new ImageFolderAdapter(activity, activity.folders);
		activity.gridView.setAdapter(activity.folderAdapter);
	}
}
