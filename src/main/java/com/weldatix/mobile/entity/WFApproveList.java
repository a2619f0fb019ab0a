/*
 * Holds one page of workflow items waiting for approval, with the total and unhandled counts next
 * to the page's entries.
 */
package com.weldatix.mobile.entity;

import java.util.List;

/**
 * 待审批列表(一页)
 */
public class WFApproveList {

	private int TotalNum;// 总数
	/**
	 * Kept apart from the list and never derived from it; the value comes from the server or the
	 * caller.
	 */
	private int ActiveNum;// 未处理数
	private List<WFApproveEntity> List;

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
	public List<WFApproveEntity> getList() {
		return List;
	}
	public void setList(List<WFApproveEntity> list) {
		List = list;
	}
}
