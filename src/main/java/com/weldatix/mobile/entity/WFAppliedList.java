/*
 * Holds one page of applied workflow items, with its totals, as a holder that is only ever
 * written.
 */
package com.weldatix.mobile.entity;

import java.util.List;

/**
 * 已申请列表(一页)
 */
public class WFAppliedList {

	private int TotalNum;// 总数
	private int ActiveNum;// 未处理数
	private List<WFAppliedEntity> List;

	public void setTotalNum(int totalNum) {
		TotalNum = totalNum;
	}
	public void setActiveNum(int activeNum) {
		ActiveNum = activeNum;
	}
	public void setList(List<WFAppliedEntity> list) {
		List = list;
	}
}
