/*
 * Holds one notice's count, name, id, title and list of IMNotifyEntity items.
 */
package com.weldatix.mobile.common.sdk;

import com.weldatix.mobile.entity.IMNotifyEntity;

import java.util.List;

public class NotifyBean {

	private String Count;
	private List<IMNotifyEntity> IM;
	private String Name;
	private String NoticeID;
	private String Title;
	
	/**
	 * Leaves out the IM list.
	 */
	@Override
	public String toString() {
		return "Count=" + Count + "," +
				"Name=" + Name + "," +
				"NoticeId=" + NoticeID + "," +
				"Title=" + Title;
	}
	
	public String getCount() {
		return Count;
	}
	
	/**
	 * Parses only the part before the first dot, so "12.0" gives 12; a null Count throws
	 * NullPointerException and an empty or non-numeric part throws NumberFormatException.
	 */
	public int getCountInt() {
		return Integer.parseInt(Count.split("\\.")[0]);
	}
	
	public void setCount(String count) {
		Count = count;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getNoticeID() {
		return NoticeID;
	}
	public void setNoticeID(String noticeID) {
		NoticeID = noticeID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}

	public List<IMNotifyEntity> getIM() {
		return IM;
	}

	public void setIM(List<IMNotifyEntity> iM) {
		IM = iM;
	}
	
}
