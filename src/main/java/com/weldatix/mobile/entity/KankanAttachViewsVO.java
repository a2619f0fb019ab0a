/*
 * Keeps an attachment string and an image string alongside two lists of Android Views, one for
 * attachments and one for pictures, and an int image size.
 */
package com.weldatix.mobile.entity;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public class KankanAttachViewsVO  implements Serializable {
	private final long serialVersionUID = 6114027950459393383L;
	
	/**
	 * 附件
	 */
	private String sources;
	
	/**
	 * 图片
	 */
	private String imgs;
	
	/**
	 * imgSize is set on its own, not derived from imgs or picViews, and starts at 0.
	 */
	private int imgSize;
	
	/**
	 * Both view lists are stored by reference and stay null until their setters run.
	 */
	private List<View> attachViews;
	
	private List<View> picViews;	
	
	public List<View> getAttachViews() {
		return attachViews;
	}

	public int getImgSize() {
		return imgSize;
	}

	public String getImgs() {
		return imgs;
	}

	public List<View> getPicViews() {
		return picViews;
	}

	public String getSources() {
		return sources;
	}

	public void setAttachViews(List<View> attachViews) {
		this.attachViews = attachViews;
	}

	public void setImgSize(int imgSize) {
		this.imgSize = imgSize;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public void setPicViews(List<View> picViews) {
		this.picViews = picViews;
	}

	public void setSources(String sources) {
		this.sources = sources;
	}
}
