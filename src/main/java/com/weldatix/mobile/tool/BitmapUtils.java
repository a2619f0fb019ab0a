/*
 * Static wrappers that forward bitmap decoding to ImageManager, so newer screens share its loading
 * from local files and from resources.
 */
package com.weldatix.mobile.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.weldatix.mobile.imgcache.ImageManager;

/**
 * 新版界面的图片解码，即ImageManager的本地读取
 */
public class BitmapUtils {

	public static Bitmap decodeFile(String path) {
		return ImageManager.getSdImage(path);
	}

	/** 按显示宽高缩小解码 */
	public static Bitmap decodeFile(String path, int width, int height) {
		return ImageManager.getSdImage(path, width, height);
	}

	/**
	 * Same as the sized decodeFile; width and height are passed through unchanged.
	 */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		return decodeFile(path, width, height);
	}

	public static Bitmap decodeResource(Context context, int resId) {
		return ImageManager.getResourceImage(context, resId);
	}
}
