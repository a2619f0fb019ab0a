/*
 * Holds a list of ReportSharePeopleEntity beside a separate list of ID strings; the class does not
 * keep idList in step with the IDs inside sharelist.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class ReportShareListEntity {
	
	private List<ReportSharePeopleEntity> sharelist;
	private List<String> idList;
	
	public List<String> getIdList() {
		return idList;
	}
	public List<ReportSharePeopleEntity> getSharelist() {
		return sharelist;
	}
	public void setIdList(List<String> idList) {
		this.idList = idList;
	}
	public void setSharelist(List<ReportSharePeopleEntity> sharelist) {
		this.sharelist = sharelist;
	}

	
}
