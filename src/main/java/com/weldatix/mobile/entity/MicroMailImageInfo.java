/*
 * Pairs a picture chosen for an outgoing micro-mail with its preview, fixed at construction; the
 * path is what gets sent, and the bitmap is for display.
 */
package com.weldatix.mobile.entity;

import android.graphics.Bitmap;

/**
 * 微邮件待发送的图片
 */
public class MicroMailImageInfo {

	private String path;// 本地路径
	/**
	 * Kept in memory for as long as this object is referenced.
	 */
	private Bitmap bitmap;// 预览图

	public MicroMailImageInfo(String path, Bitmap bitmap) {
		this.path = path;
		this.bitmap = bitmap;
	}

	public String getPath() {
		return path;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
}
