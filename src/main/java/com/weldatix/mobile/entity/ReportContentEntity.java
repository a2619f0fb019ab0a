/*
 * Wraps a single Content string as one Serializable entry, so that ReportEntity can hold its text
 * as lists of these.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ReportContentEntity implements Serializable{
	
	/**
	 * 
	 *工作内容
	 */
	private final long serialVersionUID = 227424442140111417L;
	private String Content;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
