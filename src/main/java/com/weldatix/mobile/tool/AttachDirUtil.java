/*
 * Builds attachment paths under the app's external root, one folder per FileType, and creates each
 * folder when it is asked for. createFilePath names each new file with a random UUID.
 */
package com.weldatix.mobile.tool;

import android.os.Environment;

import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.constant.FileType;

import java.io.File;
import java.util.UUID;

/**
 * 附件在外部存储上的目录：<应用目录>/attach/<文件类别>/
 */
public class AttachDirUtil {

	public static boolean hasExternalStorage() {
		return SDUtil.existSDCard();
	}

	/**
	 * Same answer as hasExternalStorage.
	 */
	public static boolean isSdCardAvailable() {
		return hasExternalStorage();
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** 类别的附件目录（以/结尾），不存在时建立 */
	public static String getAttachPath(FileType fileType) {
		String path = MobileConstant.ROOT_External + "attach/" + fileType.getValue() + "/";
		// The mkdirs result is ignored, so the path is returned even if the folder could not be
		// made.
		new File(path).mkdirs();
		return path;
	}

	public static String getDir(FileType fileType) {
		return getAttachPath(fileType);
	}

	/** 类别目录下一个新文件的路径（图片为.jpg） */
	public static String createFilePath(FileType fileType) {
		String name = UUID.randomUUID().toString();
		// Only pictures get an extension; every other type gets a bare UUID name.
		if (fileType == FileType.TYPE_PIC) {
			name += ".jpg";
		}
		return getAttachPath(fileType) + name;
	}
}
