package com.weldatix.mobile.imgcache;

import android.graphics.Bitmap;

/**
 * Node of a singly linked frame list. nextFrame stays null until it is set, and a null nextFrame
 * marks the last frame.
 */
public class GifFrame {
    // 单帧图像
	public Bitmap image;
	// 显示时间
	public int delay;
	// 引用下一帧图像
	public GifFrame nextFrame = null;
	/**
     * 解析gif图像中单帧图像
     * @param im 单帧图像
	 * @param del 图像显示时间（毫秒）
	 */
	public GifFrame(Bitmap im, int del){
		image = im;
		delay = del;
	}
}
