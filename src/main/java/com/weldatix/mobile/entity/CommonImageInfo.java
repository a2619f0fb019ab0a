/*
 * Holds an image waiting to be sent: its id, local path and preview bitmap, set once in the
 * constructor with no setters.
 */
package com.weldatix.mobile.entity;

import android.graphics.Bitmap;

/**
 * 待发送的图片
 */
public class CommonImageInfo {

	private String id;
	private String path;// 本地路径
	private Bitmap bitmap;// 预览图

	public CommonImageInfo(String id, String path, Bitmap bitmap) {
		this.id = id;
		this.path = path;
		this.bitmap = bitmap;
	}

	public String getId() {
		return id;
	}
	public String getPath() {
		return path;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
}
