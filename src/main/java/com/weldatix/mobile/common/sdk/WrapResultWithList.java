/*
 * Result envelope with the same fields as WrapResult: app ID, ticket, code, description, success
 * flag and payload. The payload is typed Object, so whether it holds a list depends only on what
 * callers pass to setReturnObject.
 */
package com.weldatix.mobile.common.sdk;

public class WrapResultWithList implements IWrapResult {
	private String AppID;
	private String Ticket;
	private int Code;
	private String Description;
	private boolean Result;
	/**
	 * Nothing checks the type stored here, so readers must cast it to the collection type the
	 * producer used.
	 */
	private Object ReturnObject;
	
	public Object getReturnObject() {
		return ReturnObject;
	}
	public void setReturnObject(Object returnObject) {
		ReturnObject = returnObject;
	}
	public String getAppID() {
		return AppID;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public int getCode() {
		return Code;
	}
	public void setCode(int code) {
		Code = code;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	
	public String getTicket() {
		return this.Ticket;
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
