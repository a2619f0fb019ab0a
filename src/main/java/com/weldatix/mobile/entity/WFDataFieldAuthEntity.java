/*
 * Holds one field permission record, keyed by process, activity and field ids, as a mutable bean;
 * every accessor reads or writes a single private field directly, and nothing enforces that the
 * key fields are set or unique together.
 */
package com.weldatix.mobile.entity;

public class WFDataFieldAuthEntity {
	private String ProcBaseID;
	private String ActivityID;
	private String FieldID;
	private String FieldName;
	/**
	 * FieldType is free text and is not checked against FieldName or FieldID.
	 */
	private String FieldType;
	/**
	 * AuthType is an int starting at 0, so an unset permission reads the same as an explicit 0.
	 */
	private int AuthType;
	private String AccountID;
	private String CreateTime;
	private String LastUpdateTime;
	/**
	 * The two time-string fields are stored apart from CreateTime and LastUpdateTime; no method
	 * derives one from the other.
	 */
	private String CreateTimeString;
	private String LastUpdateTimeString;
	private String ID;
	private String VKey;
	
	public String getProcBaseID() {
		return ProcBaseID;
	}
	public void setProcBaseID(String procBaseID) {
		ProcBaseID = procBaseID;
	}
	public String getActivityID() {
		return ActivityID;
	}
	public void setActivityID(String activityID) {
		ActivityID = activityID;
	}
	public String getFieldID() {
		return FieldID;
	}
	public void setFieldID(String fieldID) {
		FieldID = fieldID;
	}
	public String getFieldName() {
		return FieldName;
	}
	public void setFieldName(String fieldName) {
		FieldName = fieldName;
	}
	public String getFieldType() {
		return FieldType;
	}
	public void setFieldType(String fieldType) {
		FieldType = fieldType;
	}
	public int getAuthType() {
		return AuthType;
	}
	public void setAuthType(int authType) {
		AuthType = authType;
	}
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public String getCreateTimeString() {
		return CreateTimeString;
	}
	public void setCreateTimeString(String createTimeString) {
		CreateTimeString = createTimeString;
	}
	public String getLastUpdateTimeString() {
		return LastUpdateTimeString;
	}
	public void setLastUpdateTimeString(String lastUpdateTimeString) {
		LastUpdateTimeString = lastUpdateTimeString;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getVKey() {
		return VKey;
	}
	public void setVKey(String vKey) {
		VKey = vKey;
	}
}
