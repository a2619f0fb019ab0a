/*
 * Generic response envelope for web API calls. It holds a return code, a description, an elapsed
 * time, a sign, a typed payload and a server time, plus an errorType that setError fills in for
 * local failures.
 */
package com.weldatix.mobile.common.sdk.entity;

import com.weldatix.mobile.common.error.ErrorCode;
import com.weldatix.mobile.common.error.ErrorType;
import com.weldatix.mobile.common.sdk.JsonUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class ResultWebapi<T> {
	private String Description;
	private int ElapsedMS;
	private int RetCode;
	private T RetObject;
	private String Sign;
	private ErrorType errorType;

	private Date serverTime;

	public String getDescription() {
		return Description;
	}

	public int getElapsedMS() {
		return ElapsedMS;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public int getRetCode() {
		return RetCode;
	}

	public T getRetObject() {
		return RetObject;
	}

	/**
	 * Turns RetObject into text with toString and parses that as JSON into the given type.
	 * RetObject must be non-null, and its text must be JSON that matches the type.
	 */
	public List<?> getRetObjectList(Type type) {
		return (List<?>) JsonUtil.fromJson(RetObject.toString(), type);
	}

	public Date getServerTime() {
		return serverTime;
	}

	public String getSign() {
		return Sign;
	}

	/**
	 * Success means RetCode is exactly 0; any other code, including one stored by setError, counts
	 * as failure.
	 */
	public boolean isResult() {
		return RetCode == 0;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setElapsedMS(int elapsedMS) {
		ElapsedMS = elapsedMS;
	}

	/**
	 * Records a failure in one step: the type, the numeric code from ErrorCode and the message,
	 * which goes into Description.
	 */
	public void setError(ErrorType errorType, ErrorCode errorCode, String errorMsg) {
		this.setErrorType(errorType);
		this.setRetCode(errorCode.getCode());
		this.setDescription(errorMsg);
	}

	public void setErrorType(ErrorType errorType) {
		this.errorType = errorType;
	}

	public void setRetCode(int retCode) {
		RetCode = retCode;
	}

	public void setRetObject(T retObject) {
		RetObject = retObject;
	}

	public void setServerTime(Date serverTime) {
		this.serverTime = serverTime;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

}
