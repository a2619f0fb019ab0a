/*
 * Mirrors one row of the local message-tip table, linking a message to the account and passport it
 * belongs to, with a flag recording whether the user has been alerted.
 */
package com.weldatix.mobile.entity;

/**
 * IM消息提示记录(本地库myimtips表)
 */
public class IMTipsEntity {

	private String id;
	private String accountId;
	private String passportId;
	/**
	 * Links the tip to a single message, so one row is kept for each message that needs an alert.
	 */
	private String messageId;
	private String state;// "0"未提示 "1"已提示

	public void setId(String id) {
		this.id = id;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getPassportId() {
		return passportId;
	}
	public void setPassportId(String passportId) {
		this.passportId = passportId;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
