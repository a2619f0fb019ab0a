/*
 * Holds one process-instance row as a mutable bean whose getters and setters pass values straight
 * through, with no validation or derived fields; null is stored and returned as is.
 */
package com.weldatix.mobile.entity;

public class WFAppliedEntity {
	private String ProcInstId;
	private String ProcName;
	private String Version;
	private String ProcTitle;
	private String Category;
	private String Folio;
	private String Originator;
	private String StartTime;
	private String ViewUrl;   // 处理页地址
	/**
	 * State is an int that starts at 0, while WFApprovedEntity keeps its State as a String, so
	 * code copying between the two must convert.
	 */
	private int State;
	private String CurrentApprovers;//当前环节的处理人
	/**
	 * OriginProcInstId is kept apart from ProcInstId; nothing here requires them to differ or to
	 * be set together.
	 */
	private String OriginProcInstId;
	private String UIStatus;
	
	public String getProcInstId() {
		return ProcInstId;
	}
	public void setProcInstId(String procInstId) {
		// Some setters use this. and others assign bare; both write the field, since each
		// parameter name differs from its field by case.
		this.ProcInstId = procInstId;
	}
	
	public String getProcName() {
		return ProcName;
	}
	public void setProcName(String procName) {
		this.ProcName = procName;
	}
	
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		this.Version = version;
	}
	public String getProcTitle() {
		return ProcTitle;
	}
	public void setProcTitle(String procTitle) {
		this.ProcTitle = procTitle;
	}
	public String getCategory() {
		return Category;
	}
	public void setCategory(String category) {
		Category = category;
	}
	
	public String getFolio() {
		return Folio;
	}
	public void setFolio(String folio) {
		Folio = folio;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		this.StartTime = startTime;
	}
	public String getViewUrl() {
		return ViewUrl;
	}
	public void setViewUrl(String viewUrl) {
		ViewUrl = viewUrl;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		this.State = state;
	}
	public String getCurrentApprovers() {
		return CurrentApprovers;
	}
	public void setCurrentApprovers(String currentApprovers) {
		this.CurrentApprovers = currentApprovers;
	}
	public String getOriginProcInstId() {
		return OriginProcInstId;
	}
	public void setOriginProcInstId(String originProcInstId) {
		OriginProcInstId = originProcInstId;
	}
	public String getUIStatus() {
		return UIStatus;
	}
	public void setUIStatus(String uIStatus) {
		UIStatus = uIStatus;
	}
	public String getOriginator() {
		return Originator;
	}
	public void setOriginator(String originator) {
		Originator = originator;
	}
	
}
