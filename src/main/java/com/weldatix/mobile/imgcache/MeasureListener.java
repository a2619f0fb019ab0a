/*
 * Callback through which MyImageView reports its measured width and height.
 */
package com.weldatix.mobile.imgcache;

/**
 * MyImageView量好自己的大小后告诉它
 */
public interface MeasureListener {
	void onMeasureSize(int width, int height);
}
