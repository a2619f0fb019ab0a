/*
 * Holds one page of received documents, with the total and unhandled counts next to the page's
 * entries.
 */
package com.weldatix.mobile.entity;

import java.util.List;

/**
 * 收文列表(一页)
 */
public class WFReceiveList {

	private int TotalNum;// 总数
	/**
	 * Separate from the list's size; it comes from the server and is not recomputed here.
	 */
	private int ActiveNum;// 未处理数
	private List<WFReceiveEntity> List;

	public int getTotalNum() {
		return TotalNum;
	}
	public void setTotalNum(int totalNum) {
		TotalNum = totalNum;
	}
	public int getActiveNum() {
		return ActiveNum;
	}
	public void setActiveNum(int activeNum) {
		ActiveNum = activeNum;
	}
	public List<WFReceiveEntity> getList() {
		return List;
	}
	public void setList(List<WFReceiveEntity> list) {
		List = list;
	}
}
