/*
 * Mutable result envelope that implements IWrapResult. It holds an app ID, a ticket, a numeric
 * code, a description, a success flag and an untyped payload. Code starts at 0 and Result at false
 * until they are set.
 */
package com.weldatix.mobile.common.sdk;

public class WrapResult implements IWrapResult {
	private String AppID;
	private String Ticket;
	private int Code;
	private String Description;
	/**
	 * Stored as Object, so the caller must know the real type and cast it.
	 */
	private Object ReturnObject;
	/**
	 * A success flag kept separately from Code. Nothing here ties the two together, so each one
	 * must be set on its own.
	 */
	private boolean Result;
	
	public Object getReturnObject() {
		return this.ReturnObject;
	}
	
	public void setReturnObject(Object returnObject) {
		this.ReturnObject = returnObject;
	}

	public String getAppID() {
		return AppID;
	}

	public void setAppID(String appID) {
		this.AppID = appID;
	}

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		this.Code = code;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public String getTicket() {
		return Ticket;
	}

	public void setTicket(String ticket) {
		this.Ticket = ticket;
	}

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}
	
	
	
}
