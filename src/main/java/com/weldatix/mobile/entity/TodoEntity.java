/*
 * Holds a to-do summary item: a title, a URL string and a count. Each is set and read directly,
 * and the count starts at 0.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class TodoEntity implements Serializable {
	private final long serialVersionUID = 7288000663391821489L;

	private int Count;
	private String Title;
	private String Url;


	public int getCount() {
		return Count;
	}
	public String getTitle() {
		return Title;
	}
	public String getUrl() {
		return Url;
	}
	public void setCount(int count) {
		Count = count;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setUrl(String url) {
		Url = url;
	}

}
