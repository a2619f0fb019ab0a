/*
 * Static delegates: type detection and size formatting go to FileUtil, and copying goes to
 * CommonFileUtil.
 */
package com.weldatix.mobile.tool;

import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.datahandler.CommonFileUtil;

/**
 * 新版界面的文件工具：类别与大小见FileUtil，复制见CommonFileUtil
 */
public class FileTypeUtil {

	/** 扩展名（不带点）对应的类别，未列出的为null */
	public static FileType getFileType(String extension) {
		// FileUtil's result is turned into the enum by FileType.fromValue.
		return FileType.fromValue(FileUtil.getFileType(extension));
	}

	public static String formatFileSize(long size) {
		return FileUtil.getFileSize(size);
	}

	/**
	 * Alias of formatFileSize.
	 */
	public static String formatSize(long size) {
		return formatFileSize(size);
	}

	public static boolean copyFile(String src, String dst) {
		return CommonFileUtil.copyFile(src, dst);
	}
}
