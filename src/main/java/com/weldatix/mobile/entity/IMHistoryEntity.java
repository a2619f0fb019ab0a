/*
 * Mirrors one row of the local recent-conversations table, holding the conversation key and type,
 * its display name, the last message with its time, and an unread count. It is a plain mutable
 * holder with no logic.
 */
package com.weldatix.mobile.entity;

import java.util.Date;

/**
 * IM最近会话(本地库myhistorycontact表的一行)
 */
public class IMHistoryEntity {

	private String ID;// 本地_id
	private String AccountID;
	private String PassportID;
	private String ReferID;// 会话(组)ID
	private String Type;// 会话类型
	private String GroupName;
	private String LastMessageId;
	/**
	 * Stored as a Date, so a server time string has to be parsed before it is set here.
	 */
	private Date LastMessageTime;
	/**
	 * An int that defaults to 0 on a new instance; nothing here derives it from stored messages,
	 * so the caller keeps it current.
	 */
	private int UnreadNum;

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getPassportID() {
		return PassportID;
	}
	public void setPassportID(String passportID) {
		PassportID = passportID;
	}
	public String getReferID() {
		return ReferID;
	}
	public void setReferID(String referID) {
		ReferID = referID;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	public String getLastMessageId() {
		return LastMessageId;
	}
	public void setLastMessageId(String lastMessageId) {
		LastMessageId = lastMessageId;
	}
	public Date getLastMessageTime() {
		return LastMessageTime;
	}
	public void setLastMessageTime(Date lastMessageTime) {
		LastMessageTime = lastMessageTime;
	}
	public int getUnreadNum() {
		return UnreadNum;
	}
	public void setUnreadNum(int unreadNum) {
		UnreadNum = unreadNum;
	}
}
