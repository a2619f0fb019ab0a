/*
 * Mirrors one row of the local conversation-group table as a plain mutable holder. The class does
 * no conversion: timestamps are already Date objects and member IDs stay packed in one string, so
 * parsing and formatting happen in whatever code reads or writes the row.
 */
package com.weldatix.mobile.entity;

import java.util.Date;

/**
 * IM会话/讨论组(本地库mygroupentity表的一行)
 */
public class IMGroupEntity {

	/**
	 * A local database key that identifies the stored row; the conversation itself is identified
	 * by ReferID.
	 */
	private String Id;// 本地_id
	private String AccountID;
	private String PassportID;
	private String ReferID;// 会话(组)ID
	private String Name;
	private String AdminID;// 创建者
	/**
	 * Kept as a Date, unlike the server object's time strings, so callers must parse those strings
	 * before filling this field.
	 */
	private Date CreateTime;
	private Date LastUpdateTime;
	private String Type;// 会话类型
	private boolean Submit;
	/**
	 * The class never splits or joins this value, so each reader and writer must use the same ";"
	 * separator itself.
	 */
	private String MemberIds;// 成员ID，以";"分隔

	public void setId(String id) {
		Id = id;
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
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAdminID() {
		return AdminID;
	}
	public void setAdminID(String adminID) {
		AdminID = adminID;
	}
	public Date getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}
	public Date getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(Date lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public boolean isSubmit() {
		return Submit;
	}
	public void setSubmit(boolean submit) {
		Submit = submit;
	}
	public String getMemberIds() {
		return MemberIds;
	}
	public void setMemberIds(String memberIds) {
		MemberIds = memberIds;
	}
}
