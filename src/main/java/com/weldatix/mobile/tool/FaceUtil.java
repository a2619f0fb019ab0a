/*
 * Static pass-through to FaceConversionUtil's emoticon table, for paging faces and looking up one
 * face's drawable.
 */
package com.weldatix.mobile.tool;

import java.util.List;

/**
 * 新版界面的表情表，即FaceConversionUtil的表
 */
public class FaceUtil {

	public static int getPageCount() {
		return FaceConversionUtil.getFacePageCount();
	}

	public static List<String> getPageFaces(int page) {
		return FaceConversionUtil.getFacePage(page);
	}

	/** 表情的图片资源，不是表情时为null */
	public static Integer getFaceId(String face) {
		// A null from getFaceStr marks the text as no emoticon, so getFaceId is then never called.
		return FaceConversionUtil.getFaceStr(face) == null ? null : FaceConversionUtil.getFaceId(face);
	}
}
