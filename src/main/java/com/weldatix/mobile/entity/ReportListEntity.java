/*
 * Bundles a list of ReportsEntity with a TotalCount that is stored independently of
 * reports.size(), so the two numbers need not match.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class ReportListEntity implements Serializable{
	
	/**
	 * 所有报告列表
	 */
	private final long serialVersionUID = 2997286571581937283L;
	private List<ReportsEntity> reports;
	private int TotalCount;
	public List<ReportsEntity> getReports() {
		return reports;
	}
	public int getTotalCount() {
		return TotalCount;
	}
	public void setReports(List<ReportsEntity> reports) {
		this.reports = reports;
	}
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	
}
