package com.weldatix.mobile.intent;

import java.io.File;
import java.util.Locale;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * 打开本地文件的 Intent: ACTION_VIEW on the file with the MIME type of its extension, so the
 * system offers a reader for it (ActivityNotFoundException when none is installed).
 */
public class DocumentIntent {

	/**
	 * Extension to MIME type pairs, searched in order with the first match winning. Pictures,
	 * audio and video map to wildcard types, so any viewer of that kind matches.
	 */
	private static final String[][] TYPES = {
		{ "doc", "application/msword" },
		{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
		{ "xls", "application/vnd.ms-excel" },
		{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
		{ "ppt", "application/vnd.ms-powerpoint" },
		{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
		{ "pdf", "application/pdf" },
		{ "txt", "text/plain" },
		{ "htm", "text/html" },
		{ "html", "text/html" },
		{ "chm", "application/x-chm" },
		{ "zip", "application/zip" },
		{ "rar", "application/x-rar-compressed" },
		{ "apk", "application/vnd.android.package-archive" },
		{ "jpg", "image/*" }, { "jpeg", "image/*" }, { "png", "image/*" }, { "gif", "image/*" }, { "bmp", "image/*" },
		{ "mp3", "audio/*" }, { "amr", "audio/*" }, { "wav", "audio/*" },
		{ "mp4", "video/*" }, { "3gp", "video/*" }, { "avi", "video/*" },
	};

	public static Intent getFileIntent(String path) {
		String ext = "";
		int dot = path.lastIndexOf('.');
		if (dot >= 0) {
			// Locale.US keeps lowercasing the same on every device locale, e.g. "/x/Report.DOCX" →
			// "docx" → the Word type.
			ext = path.substring(dot + 1).toLowerCase(Locale.US);
		}
		String type = null;
		for (String[] t : TYPES) {
			if (t[0].equals(ext)) {
				type = t[1];
				break;
			}
		}
		if (type == null) {
			// Null when Android has no type for the extension, including the empty one.
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type != null ? type : "*/*");
		return intent;
	}
}
