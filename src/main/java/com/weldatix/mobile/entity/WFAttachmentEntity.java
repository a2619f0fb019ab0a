/*
 * Pairs an AttachmentID with a ProcInstID and a UserID as a mutable bean; each accessor reads or
 * writes a single private field directly, with no checks.
 */
package com.weldatix.mobile.entity;

public class WFAttachmentEntity {
	private String ID;
	/**
	 * ProcInstID is an int here, while WFInstanceEntity keeps it as a long and other entities as a
	 * String, so ids above Integer.MAX_VALUE cannot be held and copies across need conversion.
	 */
	private int ProcInstID;
	private String AttachmentID;
	private String UserID;
	private String CreateTime;
	private String LastUpdateTime;
	private String AccountID;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public int getProcInstID() {
		return ProcInstID;
	}
	public void setProcInstID(int procInstID) {
		ProcInstID = procInstID;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getAttachmentID() {
		return AttachmentID;
	}
	public void setAttachmentID(String attachmentID) {
		AttachmentID = attachmentID;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
}
