/*
 * Classifies file extensions into coarse type constants and formats byte counts as short
 * human-readable sizes. Both helpers are static and stateless apart from the extension map filled
 * at class load.
 */
package com.weldatix.mobile.tool;

import java.util.HashMap;
import java.util.Map;

public class FileUtil {
	public static final String TYPE_HTML = "html";
	public static final String TYPE_PIC = "pic";
	public static final String TYPE_PDF = "pdf";
	public static final String TYPE_TXT = "txt";
	public static final String TYPE_AUDIO = "audio";
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_WORD = "word";
	public static final String TYPE_EXCEL = "excel";
	public static final String TYPE_PPT = "ppt";
	public static final String TYPE_RAR = "rar";
	public static final String TYPE_AMR = "amr";
	public static final String TYPE_OTHER = "other";

	/**
	 * Public and mutable, so any caller can add or change mappings; TYPE_OTHER has no key here.
	 */
	public static final Map<String, String> fileTypes = new HashMap<String, String>();
	static {
		fileTypes.put("html", TYPE_HTML);
		fileTypes.put("htm", TYPE_HTML);
		fileTypes.put("jpg", TYPE_PIC);
		fileTypes.put("jpeg", TYPE_PIC);
		fileTypes.put("png", TYPE_PIC);
		fileTypes.put("gif", TYPE_PIC);
		fileTypes.put("bmp", TYPE_PIC);
		fileTypes.put("pdf", TYPE_PDF);
		fileTypes.put("txt", TYPE_TXT);
		fileTypes.put("mp3", TYPE_AUDIO);
		fileTypes.put("wma", TYPE_AUDIO);
		fileTypes.put("wmv", TYPE_VIDEO);
		fileTypes.put("avi", TYPE_VIDEO);
		fileTypes.put("doc", TYPE_WORD);
		fileTypes.put("docx", TYPE_WORD);
		fileTypes.put("xls", TYPE_EXCEL);
		fileTypes.put("xlsx", TYPE_EXCEL);
		fileTypes.put("ppt", TYPE_PPT);
		fileTypes.put("pptx", TYPE_PPT);
		fileTypes.put("rar", TYPE_RAR);
		fileTypes.put("zip", TYPE_RAR);
		fileTypes.put("amr", TYPE_AMR);

		// Dotted duplicates let callers pass either "pdf" or ".pdf" and get the same type.
		fileTypes.put(".html", TYPE_HTML);
		fileTypes.put(".htm", TYPE_HTML);
		fileTypes.put(".jpg", TYPE_PIC);
		fileTypes.put(".jpeg", TYPE_PIC);
		fileTypes.put(".png", TYPE_PIC);
		fileTypes.put(".gif", TYPE_PIC);
		fileTypes.put(".bmp", TYPE_PIC);
		fileTypes.put(".pdf", TYPE_PDF);
		fileTypes.put(".txt", TYPE_TXT);
		fileTypes.put(".mp3", TYPE_AUDIO);
		fileTypes.put(".wma", TYPE_AUDIO);
		fileTypes.put(".wmv", TYPE_VIDEO);
		fileTypes.put(".avi", TYPE_VIDEO);
		fileTypes.put(".doc", TYPE_WORD);
		fileTypes.put(".docx", TYPE_WORD);
		fileTypes.put(".xls", TYPE_EXCEL);
		fileTypes.put(".xlsx", TYPE_EXCEL);
		fileTypes.put(".ppt", TYPE_PPT);
		fileTypes.put(".pptx", TYPE_PPT);
		fileTypes.put(".rar", TYPE_RAR);
		fileTypes.put(".zip", TYPE_RAR);
		fileTypes.put(".amr", TYPE_AMR);
	}

	/**
	 * Lowercases first, so "JPG" resolves like "jpg"; a null argument is turned into a string
	 * instead of throwing, and any extension without a key returns null.
	 */
	public static String getFileType(String extend) {
		extend = extend == null ? "" : extend.toLowerCase();
		return fileTypes.get(extend);
	}

	/**
	 * Picks a unit by powers of 1024 and shows at most one truncated decimal digit: 1536 gives
	 * "1.5KB", 1100 gives "1KB" because the digit is 0 and is dropped; negative input falls into
	 * the byte branch.
	 */
	public static String getFileSize(long fileS) {// 转换文件大小
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = fileS + "B";
		} else if (fileS < 1048576) {
			// The remainder below a whole KB times 10 over 1024 yields the tenths digit, cut off
			// rather than rounded.
			fileSizeString = (fileS / 1024) + "" + ((fileS % 1024 * 10 / 1024) == 0 ? "" : "." + (fileS % 1024 * 10 / 1024)) + "KB";
		} else if (fileS < 1073741824) {
			// Same step one unit up: 5,500,000 bytes is 5371 KB, 5371 % 1024 = 251, 2510 / 1024 =
			// 2, giving "5.2MB".
			fileSizeString = (fileS / 1024 / 1024) + "" + (((fileS / 1024) % 1024 * 10 / 1024) == 0 ? "" : "." + ((fileS / 1024) % 1024 * 10 / 1024)) + "MB";
		} else {
			fileSizeString = (fileS / 1024 / 1024 / 1024) + "" + (((fileS / 1024 / 1024) % 1024 * 10 / 1024) == 0 ? "" : "." + ((fileS / 1024 / 1024) % 1024 * 10 / 1024)) + "GB";
		}
		return fileSizeString;
	}
}
