/*
 * Result wrapper in which success is the explicit Result flag, not a value derived from Code.
 */
package com.weldatix.mobile.common.sdk.entity;

import com.weldatix.mobile.common.error.ErrorCode;

public class WrapResult implements IWrapResult {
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

	/**
	 * Takes an ErrorCode and stores only its integer code; there is no setter that takes a raw
	 * int.
	 */
	public void setCode(ErrorCode errorCode) {
		Code = errorCode.getCode();
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setResult(boolean isResult) {
		Result = isResult;
	}

	public void setReturnObject(Object object) {
		this.ReturnObject = object;
	}

	public void setTicket(String ticket) {
		Ticket = ticket;
	}
}
