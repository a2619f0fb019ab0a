/*
 * Request envelope that carries the account, app and session IDs, a ticket and the call's
 * parameters, already turned into a JSON string.
 */
package com.weldatix.mobile.common.sdk.entity;

public class WrapRequest {
	private String AccountID;
	private String AppID;
	private String ParamsJsonString;
	private String SessionID;
	private String Ticket;

	/**
	 * Argument order is app, account, session. ParamsJsonString and Ticket stay null until their
	 * setters are called.
	 */
	public WrapRequest(String appID, String accoundID, String sessionID) {
		this.AccountID = accoundID;
		this.AppID = appID;
		this.SessionID = sessionID;
	}

	/**
	 * No-argument form; every field starts null and is filled through the setters.
	 */
	public WrapRequest() {
	}

	public String getAccountID() {
		return AccountID;
	}

	public String getAppID() {
		return AppID;
	}

	public String getParamsJsonString() {
		return ParamsJsonString;
	}

	public String getSessionID() {
		return SessionID;
	}

	public String getTicket() {
		return Ticket;
	}

	public void setAccountID(String accountID) {
		this.AccountID = accountID;
	}

	public void setAppID(String appID) {
		this.AppID = appID;
	}

	public void setParamsJsonString(String paramsJsonString) {
		this.ParamsJsonString = paramsJsonString;
	}

	public void setSessionID(String sessionID) {
		this.SessionID = sessionID;
	}

	public void setTicket(String ticket) {
		this.Ticket = ticket;
	}

}
