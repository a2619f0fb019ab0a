/*
 * Result wrapper with an untyped Object payload; its code is set from a plain int, not from an
 * ErrorCode.
 */
package com.weldatix.mobile.common.sdk.entity;

public class WrapResultWithList implements IWrapResult {
	private String AppID;
	private int Code;
	private String Description;
	private boolean Result;
	private Object ReturnObject;
	private String Ticket;

	public String getAppID() {
		return AppID;
	}

	public int getCode() {
		return Code;
	}

	public String getDescription() {
		return Description;
	}

	/**
	 * Returns the payload as stored, with no conversion; callers cast it to the type they expect.
	 */
	public Object getReturnObject() {
		return ReturnObject;
	}

	public String getTicket() {
		return Ticket;
	}

	public boolean isResult() {
		return Result;
	}

	public void setAppID(String appID) {
		AppID = appID;
	}

	public void setCode(int code) {
		Code = code;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setResult(boolean result) {
		Result = result;
	}

	public void setReturnObject(Object returnObject) {
		ReturnObject = returnObject;
	}

	public void setTicket(String ticket) {
		Ticket = ticket;
	}
}
