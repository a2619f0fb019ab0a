/*
 * Carries one report record as a serializable bean that is filled only through setters, since its
 * sole constructor sets no data fields. Every time here, including CreateTime and LastUpdateTime,
 * is a String, so no date parsing or formatting happens in this class and callers must agree on
 * the text format. Attachments arrive as one JSON string rather than a list, and CommentCount is
 * kept as a double.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class KankanDongtaiReport implements Serializable{
	private final long serialVersionUID;

	private String AccountID;
	/**
	 * Keeps attachment data as raw JSON text; turning it into objects is left to whoever reads it.
	 */
	private String AttarchmentJson ; 
	private String ID;
	private String CreateTime;
	private String CreateTimeString;
	/**
	 * A double rather than an int, so a caller showing it as a whole number must convert it, for
	 * example 3.0 to 3.
	 */
	private double CommentCount;
	private String EndTime;
	private String LastUpdateTime;
	private String LastUpdateTimeString;

	private String NextPlan;
	private String RpType;
	/**
	 * Holds all shared users in a single String; this class sets no separator or format for the
	 * entries.
	 */
	private String ShareUsers;
	private String StartTime;
	private String Summarize;
	private String UserID;
	public KankanDongtaiReport(){
		serialVersionUID = 6114027950459393383L;
	}
	
	
	public String getAccountID() {
		return AccountID;
	}
	public String getAttarchmentJson() {
		return AttarchmentJson;
	}

	public double getCommentCount() {
		return CommentCount;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getCreateTimeString() {
		return CreateTimeString;
	}
	public String getEndTime() {
		return EndTime;
	}
	public String getID() {
		return ID;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public String getLastUpdateTimeString() {
		return LastUpdateTimeString;
	}
	public String getNextPlan() {
		return NextPlan;
	}
	public String getRpType() {
		return RpType;
	}
	public String getShareUsers() {
		return ShareUsers;
	}
	public String getStartTime() {
		return StartTime;
	}
	public String getSummarize() {
		return Summarize;
	}
	public String getUserID() {
		return UserID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public void setAttarchmentJson(String attarchmentJson) {
		AttarchmentJson = attarchmentJson;
	}
	public void setCommentCount(double commentCount) {
		CommentCount = commentCount;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setCreateTimeString(String createTimeString) {
		CreateTimeString = createTimeString;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public void setLastUpdateTimeString(String lastUpdateTimeString) {
		LastUpdateTimeString = lastUpdateTimeString;
	}
	public void setNextPlan(String nextPlan) {
		NextPlan = nextPlan;
	}
	public void setRpType(String rpType) {
		RpType = rpType;
	}
	public void setShareUsers(String shareUsers) {
		ShareUsers = shareUsers;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public void setSummarize(String summarize) {
		Summarize = summarize;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
}
