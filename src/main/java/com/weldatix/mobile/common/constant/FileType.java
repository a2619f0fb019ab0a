package com.weldatix.mobile.common.constant;

import com.weldatix.mobile.tool.FileUtil;

/**
 * 附件的文件类别，即FileUtil的类别
 */
public final class FileType {
	public static final String TYPE_PIC = FileUtil.TYPE_PIC;
	public static final String TYPE_WORD = FileUtil.TYPE_WORD;
	public static final String TYPE_EXCEL = FileUtil.TYPE_EXCEL;
	public static final String TYPE_PDF = FileUtil.TYPE_PDF;
	public static final String TYPE_PPT = FileUtil.TYPE_PPT;
	public static final String TYPE_TXT = FileUtil.TYPE_TXT;

	private FileType() {
	}
}
