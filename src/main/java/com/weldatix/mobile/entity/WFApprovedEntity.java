/*
 * Holds one process-instance row as a mutable bean with the same field names as WFAppliedEntity;
 * each accessor reads or writes one private field directly, with no checks or derived values.
 */
package com.weldatix.mobile.entity;

public class WFApprovedEntity {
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
	 * State is a String here but an int in WFAppliedEntity, so a value copied across needs parsing
	 * or formatting, and a non-numeric string cannot be copied into the int field directly.
	 */
	private String State;
	private String CurrentApprovers;//当前环节的处理人
	/**
	 * OriginProcInstId is independent of ProcInstId; either may be null without affecting the
	 * other.
	 */
	private String OriginProcInstId;
	private String UIStatus;
	
	
	public String getProcInstId() {
		return ProcInstId;
	}
	public void setProcInstId(String procInstId) {
		// The this. prefix is optional here: the parameter name already differs from the field by
		// case, as in the setters that assign without it.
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
	public String getState() {
		return State;
	}
	public void setState(String state) {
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
