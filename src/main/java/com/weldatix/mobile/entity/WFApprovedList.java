/*
 * Holds one page of approved workflow items, with its totals, as a holder that is only ever
 * written.
 */
package com.weldatix.mobile.entity;

import java.util.List;

/**
 * 已审批列表(一页)
 */
public class WFApprovedList {

	private int TotalNum;// 总数
	private int ActiveNum;// 未处理数
	private List<WFApprovedEntity> List;

	public void setTotalNum(int totalNum) {
		TotalNum = totalNum;
	}
	public void setActiveNum(int activeNum) {
		ActiveNum = activeNum;
	}
	public void setList(List<WFApprovedEntity> list) {
		List = list;
	}
}
