/*
 * Records an outcome for a handler name and method pair: a boolean result, an int code and a
 * message, filled in through setters after construction.
 */
package com.weldatix.mobile.entity;

public class HandlerTestResult {
	private String handlerName;
	private String method;
	private boolean result;
	private int code;
	private String message;

	/**
	 * Only the name and method are set here; result starts false, code 0 and message null until
	 * their setters run.
	 */
	public HandlerTestResult(String handlerName, String method) {
		this.handlerName = handlerName;
		this.method = method;
	}

	public int getCode() {
		return code;
	}

	public String getHandlerName() {
		return handlerName;
	}

	public String getMessage() {
		return message;
	}

	public String getMethod() {
		return method;
	}

	public boolean isResult() {
		return result;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
