/*
 * Data holder for one folder that contains images. ImageFolderAdapter shows the last segment of
 * folderPath as the name, imageCount as the count, and a thumbnail of firstImagePath.
 */
package com.weldatix.mobile.imgcache;

/**
 * 设备上一个有图片的文件夹：路径、图片数与第一张图片
 */
public class ImageFolder {
	private String folderPath;
	private int imageCount;
	private String firstImagePath;

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}
}
