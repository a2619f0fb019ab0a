/*
 * Walks the storage root, then DCIM and Pictures, recursively on a worker thread. For each folder,
 * in sorted order, it builds parallel lists of image paths and file sizes. Both lists are stored
 * under the folder's absolute path in MainImageActivity's maps, then MSG_SCAN_DONE goes to the
 * activity's handler. The maps are filled on this thread, and the handler reads them only after
 * that message.
 */
package com.weldatix.mobile.imgcache;

import android.os.Environment;

import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.tool.AttachDirUtil;
import com.weldatix.mobile.tool.FileTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 在后台找出外部存储及Android报告的相机、图片目录里的图片，按所在文件夹放进MainImageActivity的folderImagePaths（路径）与
 * folderImageIds（各图片的字节数，ShowImageActivity的"size"），完成后通知它的handler
 */
class ImageScanTask implements Runnable {

	/**
	 * The message code MainHandler waits for.
	 */
	static final int MSG_SCAN_DONE = 1;

	private final MainImageActivity activity;

	ImageScanTask(MainImageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Absolute paths already walked; DCIM and Pictures often lie under the storage root and would
	 * otherwise be walked twice.
	 */
	private final Set<String> scanned = new HashSet<String>();

	@Override
	public void run() {
		scan(new File(AttachDirUtil.getExternalStoragePath()));
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		activity.handler.sendEmptyMessage(MSG_SCAN_DONE);
	}

	private void scan(File folder) {
		File[] files = folder.listFiles();
		// listFiles is null for non-directories or unreadable ones. add returns false for a folder
		// seen before, so it is skipped.
		if (files == null || !scanned.add(folder.getAbsolutePath()))
			return;
		// Files sort by path, so each folder's lists come out in name order and paths[i] always
		// pairs with sizes[i].
		Arrays.sort(files);
		List<String> paths = new ArrayList<String>();
		List<Integer> sizes = new ArrayList<Integer>();
		for (File file : files) {
			// Names starting with a dot are skipped, and a hidden folder's whole subtree with
			// them.
			if (file.getName().startsWith("."))
				continue;
			if (file.isDirectory()) {
				scan(file);
			} else if (isImage(file.getName())) {
				paths.add(file.getAbsolutePath());
				// Sizes are cast to int; a file above 2^31−1 bytes wraps to a wrong value.
				sizes.add((int) file.length());
			}
		}
		// A folder gets an entry only if it directly holds images; subfolders get entries of their
		// own.
		if (!paths.isEmpty()) {
			activity.folderImagePaths.put(folder.getAbsolutePath(), paths);
			activity.folderImageIds.put(folder.getAbsolutePath(), sizes);
		}
	}

	private static boolean isImage(String name) {
		int dot = name.lastIndexOf('.');
		// Takes the extension after the last dot, lowercased, e.g. "IMG_1.JPG" → "jpg". dot > 0
		// rejects names with no dot or only a leading one.
		return dot > 0 && FileTypeUtil.getFileType(name.substring(dot + 1).toLowerCase()) == FileType.TYPE_PIC;
	}
}
