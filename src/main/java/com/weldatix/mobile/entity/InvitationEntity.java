/*
 * Holds an invitation to join a community as Gson reads it, and is Serializable so it can be
 * passed whole between screens.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 加入社区的邀请(Gson解析)
 */
public class InvitationEntity implements Serializable {

	/**
	 * Fixes the serialized form, so an invitation written into an extra is read back with matching
	 * fields.
	 */
	private static final long serialVersionUID = 5873630218466507571L;

	private String ID;// 邀请ID
	private String AccountID;// 社区ID
	private String AccountName;// 社区名称
	private String InviterName;// 邀请人
	private String InviterPID;// 邀请人ID
	/**
	 * Kept as the raw string from the server; this class does not parse it into a date or check it
	 * against the current time.
	 */
	private String Expire;// 有效期

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getAccountName() {
		return AccountName;
	}
	public void setAccountName(String accountName) {
		AccountName = accountName;
	}
	public String getInviterName() {
		return InviterName;
	}
	public void setInviterName(String inviterName) {
		InviterName = inviterName;
	}
	public String getInviterPID() {
		return InviterPID;
	}
	public void setInviterPID(String inviterPID) {
		InviterPID = inviterPID;
	}
	public String getExpire() {
		return Expire;
	}
	public void setExpire(String expire) {
		Expire = expire;
	}
}
