/*
 * Holds a picture's file path and a flag saying whether to send the original.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class CommonPicUploadVO implements Serializable {

	private final long serialVersionUID = -2106984630739822985L;
	/**
	 * sendOriginal is false until setSendOriginal(true) is called.
	 */
	private boolean sendOriginal;
	private String path;
	
	public String getPath() {
		return path;
	}
	
	public boolean isSendOriginal() {
		return sendOriginal;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setSendOriginal(boolean sendOriginal) {
		this.sendOriginal = sendOriginal;
	}
	
}
