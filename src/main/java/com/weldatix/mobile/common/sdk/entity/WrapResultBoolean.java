/*
 * Result wrapper whose payload is a primitive boolean, so an unset ReturnObject reads as false.
 * Code is set from a raw int.
 */
package com.weldatix.mobile.common.sdk.entity;

/**
 * ReturnObject返回的是boolean
 */
public class WrapResultBoolean implements IWrapResult {
	private String AppID;
	private int Code;
	private String Description;
	private boolean Result;
	private boolean ReturnObject;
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

	public String getTicket() {
		return Ticket;
	}

	public boolean isResult() {
		return Result;
	}

	/**
	 * Reads the payload flag; it is separate from isResult, which reports whether the call
	 * succeeded.
	 */
	public boolean isReturnObject() {
		return ReturnObject;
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

	public void setReturnObject(boolean returnObject) {
		ReturnObject = returnObject;
	}

	public void setTicket(String ticket) {
		Ticket = ticket;
	}
}
