/*
 * Carries the fields of an invitation result as a Serializable bean: ids for the record and the
 * inviting account and PID, an account name, a passport and password, an int code and status, and
 * creation, expiry and last-update times as strings.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class InviteResultEntity implements Serializable {

	private final long serialVersionUID = -6717863026719690042L;
	private String AccountName;
	/**
	 * Code and Status are raw ints; the class attaches no meaning to their values, and an instance
	 * that was never set reports 0 for both.
	 */
	private int Code;
	private String CreateTime;
	/**
	 * Expire and the other time fields are plain strings, kept as set and never parsed or compared
	 * here.
	 */
	private String Expire;
	private String ID;
	private String InvitationAID;
	private String InvitationPID;
	private String LastUpdateTime;
	private String Passport;
	/**
	 * Password is held as a plain String and returned unchanged by getPassword.
	 */
	private String Password;
	private int Status;

	/**
	 * Only a no-argument constructor exists, so every field is filled through its setter, and all
	 * strings start null.
	 */
	public InviteResultEntity() {

	}

	public String getAccountName() {
		return AccountName;
	}

	public int getCode() {
		return Code;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getExpire() {
		return Expire;
	}

	public String getID() {
		return ID;
	}

	public String getInvitationAID() {
		return InvitationAID;
	}

	public String getInvitationPID() {
		return InvitationPID;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public String getPassport() {
		return Passport;
	}

	public String getPassword() {
		return Password;
	}

	public int getStatus() {
		return Status;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	public void setCode(int code) {
		Code = code;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setExpire(String expire) {
		Expire = expire;
	}

	public void setID(String id) {
		ID = id;
	}

	public void setInvitationAID(String invitationAID) {
		InvitationAID = invitationAID;
	}

	public void setInvitationPID(String invitationPID) {
		InvitationPID = invitationPID;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public void setPassport(String passport) {
		Passport = passport;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
