/*
 * Holds one report: owner and account IDs, Date start and end times, a share-user string, two
 * ReportContentEntity lists for the current summary and the next plan, a list of ReportAttchEntity
 * attachments, and three counts. Accessors only store and return values. No method checks that
 * StartTime comes before endTime, or that the counts match the lists.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ReportEntity implements Serializable{
	
	/**
	 * 
	 * 日(周，月)报映射实体
	 */
	private final long serialVersionUID = -3023348780194517406L;
	private String Id; // 报表ID
	private String AccountID; // 租户号
	private String userId; // 报表所属人ID
	private Date StartTime; // 汇报开始时间
	private Date endTime; // 汇报结束时间
	private String ShareUsers; // 汇报分享人员
	/**
	 * nowSumaray and nextPlan have no access modifier, so other classes in this package can read
	 * and replace them directly, bypassing the setters.
	 */
	List<ReportContentEntity> nowSumaray; // 本期工作总结
	List<ReportContentEntity> nextPlan; // 下期工作计划
	/**
	 * attchCount and FileCount are two separate ints, each with its own setter, and neither is
	 * computed from attchs.size(); the code that fills the report decides which one stays current.
	 */
	private int attchCount; // 附件个数
	private int reportType; // 汇报种类
	private int FileCount;		//附件数量
	private List<ReportAttchEntity> attchs;	//附件
	private int CommentCount;	//评论数量
	

	public int getAttchCount() {
		return attchCount;
	}

	public void setAttchCount(int attchCount) {
		this.attchCount = attchCount;
	}

	public String getId() {
		return Id;
	}

	public String getAccountID() {
		return AccountID;
	}

	public String getUserId() {
		return userId;
	}

	public Date getStartTime() {
		return StartTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String getShareUsers() {
		return ShareUsers;
	}

	

	public void setId(String id) {
		Id = id;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStartTime(Date startTime) {
		StartTime = startTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setShareUsers(String shareUsers) {
		ShareUsers = shareUsers;
	}

	
	public List<ReportContentEntity> getNowSumaray() {
		return nowSumaray;
	}

	public void setNowSumaray(List<ReportContentEntity> nowSumaray) {
		this.nowSumaray = nowSumaray;
	}

	public List<ReportContentEntity> getNextPlan() {
		return nextPlan;
	}

	public void setNextPlan(List<ReportContentEntity> nextPlan) {
		this.nextPlan = nextPlan;
	}

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public int getFileCount() {
		return FileCount;
	}

	public void setFileCount(int fileCount) {
		FileCount = fileCount;
	}

	public List<ReportAttchEntity> getAttchs() {
		return attchs;
	}

	public void setAttchs(List<ReportAttchEntity> attchs) {
		this.attchs = attchs;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

}
