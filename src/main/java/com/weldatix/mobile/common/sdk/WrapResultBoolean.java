/*
 * Result envelope with the same fields as WrapResult, except that the payload is a primitive
 * boolean. An unset payload therefore reads as false and looks the same as a real false answer.
 * Code defaults to 0 and Result to false.
 */
package com.weldatix.mobile.common.sdk;

public class WrapResultBoolean  implements IWrapResult {
	private String AppID;
	private String Ticket;
	private int Code;
	private String Description;
	/**
	 * A primitive boolean, so this payload can never be null.
	 */
	private boolean ReturnObject;
	private boolean Result;
	
	/**
	 * The payload getter uses the boolean "is" prefix, so it differs from getReturnObject in the
	 * other result classes.
	 */
	public boolean isReturnObject() {
		return this.ReturnObject;
	}
	
	public void setReturnObject(boolean returnObject) {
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
