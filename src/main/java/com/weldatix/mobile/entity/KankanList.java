/*
 * Holds one page of the feed: the items, the total count, the page count and the server time as a
 * header-style string.
 */
package com.weldatix.mobile.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 看看列表(一页)
 */
public class KankanList {

	/**
	 * A new instance starts with an empty list, so callers can iterate before any data arrives;
	 * setList replaces it with whatever it is given, null included.
	 */
	private List<KankanEntity> List = new ArrayList<KankanEntity>();// 看看列表，初始为空
	private int Count;// 总数
	private int PageCount;// 页数
	/**
	 * Kept as the raw header text, so any time arithmetic must parse it first.
	 */
	private String ServerTime;// 服务器时间(HTTP头"Date: ...")

	public List<KankanEntity> getList() {
		return List;
	}
	public void setList(List<KankanEntity> list) {
		List = list;
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}
	public String getServerTime() {
		return ServerTime;
	}
	public void setServerTime(String serverTime) {
		ServerTime = serverTime;
	}
}
