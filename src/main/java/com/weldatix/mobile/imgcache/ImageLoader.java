/*
 * Loads images asynchronously through ImageManager.asyncGetRemoteImage. Each overload ends in
 * loadImage(ImageView, String, ImageRoundType). The passport-id overloads build an avatar URL in
 * loadAvatar. The view's tag holds the last URL requested, and a callback only sets its bitmap if
 * the tag still matches.
 */
package com.weldatix.mobile.imgcache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ImageRoundType;

/**
 * 新版界面的图片加载：经ImageManager（缓存、下载）异步放进ImageView。
 * 两个参数的写法取同事ID的头像，带ImageRoundType的写法取完整地址的图片
 */
public class ImageLoader {

	/** 异步加载url的图片；行视图复用时只放最后请求的那张 */
	public static void loadImage(final ImageView imageView, final String url, ImageRoundType roundType) {
		// A null view or URL is ignored without any callback.
		if (imageView == null || url == null) {
			return;
		}
		// The tag marks the latest request for this view and is overwritten by each new call.
		imageView.setTag(url);
		ImageManager.asyncGetRemoteImage(url, new ImageManager.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				// E.g. a recycled row asked for A, then B: A's late bitmap meets tag B and is
				// dropped.
				if (url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	public static void displayImage(ImageView imageView, String url, ImageRoundType roundType) {
		loadImage(imageView, url, roundType);
	}

	/** 同事的头像 */
	public static void loadAvatar(ImageView imageView, String passportId) {
		// The avatar URL is the server address, a fixed path and the passport id. A null id is
		// appended as the text "null", so the request still goes out.
		loadImage(imageView, MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + passportId, ImageRoundType.ROUND_NONE);
	}

	public static void loadImage(ImageView imageView, String passportId) {
		loadAvatar(imageView, passportId);
	}

	public static void displayImage(ImageView imageView, String passportId) {
		loadAvatar(imageView, passportId);
	}

	public static void displayAvatar(ImageView imageView, String passportId) {
		loadAvatar(imageView, passportId);
	}

	public static void display(ImageView imageView, String passportId) {
		loadAvatar(imageView, passportId);
	}

	public static void loadHead(ImageView imageView, String passportId) {
		loadAvatar(imageView, passportId);
	}

	public static void loadHeadImage(ImageView imageView, String passportId) {
		loadAvatar(imageView, passportId);
	}
}
