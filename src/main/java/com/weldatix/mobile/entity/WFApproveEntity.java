/*
 * Holds one approval work item as a mutable bean; each getter and setter reads or writes one
 * private field directly, with no validation, so nulls and any int values pass through unchanged.
 */
package com.weldatix.mobile.entity;

public class WFApproveEntity {
	private String ProcInstId;
	private String ProcName;
	private String Version;
	private String ProcTitle;
	private String Category;
	private String Folio;
	/**
	 * WorkItemId is stored beside ProcInstId with no check that the two belong to the same
	 * instance.
	 */
	private String WorkItemId;
	/**
	 * DenyNum and AgreeNum start at 0 and their setters accept any int, including negatives;
	 * nothing here keeps them in step with each other.
	 */
	private int DenyNum;
	private int AgreeNum;
	private String OriginProcInstId;
	private String Originator;
	
	private String ApproveUrl;   // 填写页面地址
	

	/**
	 * CreateTime is kept as a raw string and never parsed here, so its format is whatever the
	 * filling code supplies.
	 */
	private String CreateTime;
	
	public String getProcInstId() {
		return ProcInstId;
	}
	public void setProcInstId(String procInstId) {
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
	public String getWorkItemId() {
		return WorkItemId;
	}
	public void setWorkItemId(String workItemId) {
		WorkItemId = workItemId;
	}
	public String getApproveUrl() {
		return ApproveUrl;
	}
	public void setApproveUrl(String approveUrl) {
		ApproveUrl = approveUrl;
	}
	public int getAgreeNum() {
		return AgreeNum;
	}
	public void setAgreeNum(int agreeNum) {
		AgreeNum = agreeNum;
	}
	public int getDenyNum() {
		return DenyNum;
	}
	public void setDenyNum(int denyNum) {
		DenyNum = denyNum;
	}
	public String getOriginProcInstId() {
		return OriginProcInstId;
	}
	public void setOriginProcInstId(String originProcInstId) {
		OriginProcInstId = originProcInstId;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getOriginator() {
		return Originator;
	}
	public void setOriginator(String originator) {
		Originator = originator;
	}
	
	
}
