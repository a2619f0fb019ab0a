/*
 * Holds one notification line item set and read through plain accessors: the owning AppID, a
 * Count, a name and title, a NoticeID and a Url. The Url is kept as text without parsing or
 * validation, so a null or malformed value passes through unchanged.
 */
package com.weldatix.mobile.entity;

public class NotificationDetailEntity {
	private String AppID;
	private int Count;
	private String Name;
	private String NoticeID;
	private String Title;
	private String Url;

	public String getAppID() {
		return AppID;
	}

	public int getCount() {
		return Count;
	}

	public String getName() {
		return Name;
	}

	public String getNoticeID() {
		return NoticeID;
	}

	public String getTitle() {
		return Title;
	}

	public String getUrl() {
		return Url;
	}

	public void setAppID(String appID) {
		AppID = appID;
	}

	public void setCount(int count) {
		Count = count;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setNoticeID(String noticeID) {
		NoticeID = noticeID;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setUrl(String url) {
		Url = url;
	}

}
