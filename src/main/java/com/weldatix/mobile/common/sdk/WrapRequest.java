/*
 * Carries the caller identity of a request (app, account and session IDs, plus a ticket) together
 * with its parameters as a JSON string. It is a mutable holder filled either through the
 * constructor or through the setters.
 */
package com.weldatix.mobile.common.sdk;

public class WrapRequest {
	
	private String AccountID;
	private String AppID;
	private String SessionID;
	/**
	 * Parameters travel already serialized as one JSON string, not as typed fields.
	 */
	private String ParamsJsonString;
	private String Ticket;

	public WrapRequest() {
		
	}
	
	/**
	 * AppID comes first here although AccountID is declared first, so watch the argument order.
	 * ParamsJsonString and Ticket stay null until they are set.
	 */
	public WrapRequest(String AppID,String AccountID,String SessionID) {
		this.AccountID = AccountID;
		this.AppID = AppID;
		this.SessionID = SessionID;
	}
	
	public String getAppID() {
		return AppID;
	}
	
	public void setAppID(String AppID) {
		this.AppID = AppID;
	}

	public String getAccountID() {
		return AccountID;
	}

	public void setAccountID(String AccountID) {
		this.AccountID = AccountID;
	}

	public String getSessionID() {
		return SessionID;
	}

	public void setSessionID(String SessionID) {
		this.SessionID = SessionID;
	}

	public String getParamsJsonString() {
		return ParamsJsonString;
	}

	public void setParamsJsonString(String ParamsJsonString) {
		this.ParamsJsonString = ParamsJsonString;
	}

	public String getTicket() {
		return Ticket;
	}

	public void setTicket(String ticket) {
		Ticket = ticket;
	}
	
	
}
