/*
 * Holds one person's report: string IDs and time stamps, a share-user string, lists of
 * SummarizeEntity and NextPlanEntity text items, a report type code, and file and comment counts.
 * Unlike ReportEntity, all times here are kept as strings, and the text items use this class's own
 * inner types. Both inner classes are non-static, so each instance belongs to an enclosing
 * ReportsEntity and is created as report.new SummarizeEntity().
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class ReportsEntity implements Serializable{
	/**
	 * 单人报告实体
	 */
	private final long serialVersionUID = 5571859295199579347L;
	/**
	 * Because this is an inner class, serializing an instance also writes its enclosing
	 * ReportsEntity, which must itself be Serializable, as it is here.
	 */
	public class SummarizeEntity	implements Serializable{
		private final long serialVersionUID = -5727863417460804078L;
		private String Content;	//内容

		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
	}

	public class NextPlanEntity implements Serializable {
		private final long serialVersionUID = 1638601046526248124L;
		private String Content;	//内容

		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
	}

	
	private String ID;	//唯一标识
	private String AccountID;	//租户ID
	private String UserID;	//所在人Ids(注意:只有一个)
	private String StartTime;	//开始时间
	private String EndTime;		//结束时间
	private String CreateTime;	//创建时间
	private String ShareUsers;	//共享人
	private String LastUpdateTime;	//最后修改时间
	private List<ReportsEntity.SummarizeEntity> Summarize;	//总结实体
	private List<ReportsEntity.NextPlanEntity> NextPlan;	//计划实体
	private int RpType;					//报表类型
	/**
	 * FileCount and CommentCount are plain ints set only through their setters; nothing here
	 * counts attachments or comments.
	 */
	private int FileCount; // 附件个数
	private int CommentCount; //评论个数

	

	public String getAccountID() {
		return AccountID;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	
	public int getFileCount() {
		return FileCount;
	}

	public String getID() {
		return ID;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public List<ReportsEntity.NextPlanEntity> getNextPlan() {
		return NextPlan;
	}

	public int getRpType() {
		return RpType;
	}

	public String getShareUsers() {
		return ShareUsers;
	}

	public String getStartTime() {
		return StartTime;
	}

	public List<ReportsEntity.SummarizeEntity> getSummarize() {
		return Summarize;
	}

	public String getUserID() {
		return UserID;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	
	public void setFileCount(int intFileCount) {
		FileCount = intFileCount;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	/**
	 * Accepts List<NextPlanEntity>, the same type as the field's
	 * List<ReportsEntity.NextPlanEntity>, and stores the caller's list itself, not a copy.
	 */
	public void setNextPlan(List<NextPlanEntity> nextPlan) {
		NextPlan = nextPlan;
	}

	public void setRpType(int rpType) {
		RpType = rpType;
	}

	public void setShareUsers(String shareUsers) {
		ShareUsers = shareUsers;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public void setSummarize(List<SummarizeEntity> summarize) {
		Summarize = summarize;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}


}
