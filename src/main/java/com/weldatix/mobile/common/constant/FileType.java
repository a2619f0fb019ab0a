/*
 * Pairs each FileUtil category name with the short label shown in the interface; fromValue turns a
 * category name back into its constant.
 */
package com.weldatix.mobile.common.constant;

import com.weldatix.mobile.tool.FileUtil;

/**
 * 附件的文件类别：FileUtil的类别（value）与界面上显示的类别文字（label）
 */
public enum FileType {
	TYPE_PIC(FileUtil.TYPE_PIC, "IMG"),
	TYPE_WORD(FileUtil.TYPE_WORD, "DOC"),
	TYPE_EXCEL(FileUtil.TYPE_EXCEL, "XLS"),
	TYPE_PDF(FileUtil.TYPE_PDF, "PDF"),
	TYPE_PPT(FileUtil.TYPE_PPT, "PPT"),
	TYPE_TXT(FileUtil.TYPE_TXT, "TXT");

	private final String value;
	private final String label;

	FileType(String value, String label) {
		this.value = value;
		this.label = label;
	}

	/** FileUtil的类别名，如"pic"，也是附件目录名 */
	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Gives the same label as getLabel and toString, so all three text forms of a type agree.
	 */
	public String getDisplayName() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	/** FileUtil的类别名对应的类别，其他的为null */
	public static FileType fromValue(String value) {
		// Exact match on the category name; an unknown or null name returns null.
		for (FileType type : values()) {
			if (type.value.equals(value)) {
				return type;
			}
		}
		return null;
	}
}
