package com.weldatix.mobile.entity;

public class NotificationCountEntity {
	private String AccountID;
	private String AppID;
	private String CategoryName;
	private int Count;
	private String CreateTime;
	private String ID;
	private String LastUpdateTime;
	/**
	 * NotificationID, ReferID and ID are three distinct String keys; none is derived from another
	 * here.
	 */
	private String NotificationID;
	private String PassportID;
	/**
	 * ReferContent holds text exactly as given, with no length limit or trimming applied.
	 */
	private String ReferContent;
	private String ReferID;
	private int TipsNum;

	private int TodoNum;

	public String getAccountID() {
		return AccountID;
	}

	public String getAppID() {
		return AppID;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public int getCount() {
		return Count;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getID() {
		return ID;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public String getNotificationID() {
		return NotificationID;
	}

	public String getPassportID() {
		return PassportID;
	}

	public String getReferContent() {
		return ReferContent;
	}

	public String getReferID() {
		return ReferID;
	}

	public int getTipsNum() {
		return TipsNum;
	}

	public int getTodoNum() {
		return TodoNum;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public void setAppID(String appID) {
		AppID = appID;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public void setCount(int count) {
		Count = count;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public void setNotificationID(String notificationID) {
		NotificationID = notificationID;
	}

	public void setPassportID(String passportID) {
		PassportID = passportID;
	}

	public void setReferContent(String referContent) {
		ReferContent = referContent;
	}

	public void setReferID(String referID) {
		ReferID = referID;
	}

	public void setTipsNum(int tipsNum) {
		TipsNum = tipsNum;
	}

	public void setTodoNum(int todoNum) {
		TodoNum = todoNum;
	}

}
