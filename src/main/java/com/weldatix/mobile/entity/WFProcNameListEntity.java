/*
 * Pairs a count with a list of WorkflowReleanceEntity items, filled either by the two-argument
 * constructor or by the setters after the empty constructor.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class WFProcNameListEntity implements Serializable{

	private static final long serialVersionUID = -9045776014275318923L;
	/**
	 * Stored separately from list, so it may differ from list.size(); the empty constructor leaves
	 * it 0 and list null.
	 */
	private int totalCount;//总数
	private List<WorkflowReleanceEntity> list;
	
	
	public WFProcNameListEntity(){
		
	}
	public WFProcNameListEntity(int totalCount, List<WorkflowReleanceEntity> list){
		this.totalCount = totalCount;
		this.list = list;
	}
	public List<WorkflowReleanceEntity> getList() {
		return list;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setList(List<WorkflowReleanceEntity> list) {
		this.list = list;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	
	
}
