/*
 * Typed web API response envelope with the same fields as ResultWebapi but no errorType or
 * setError. isResult treats RetCode 0 as success.
 */
package com.weldatix.mobile.common.sdk.entity;

import com.weldatix.mobile.common.sdk.JsonUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class ResultWebapiVO<T> {
	private String Description;
	private int ElapsedMS;
	private int RetCode;
	private T RetObject;
	private String Sign;
	private Date serverTime;

	public String getDescription() {
		return Description;
	}

	public int getElapsedMS() {
		return ElapsedMS;
	}

	public int getRetCode() {
		return RetCode;
	}

	public T getRetObject() {
		return RetObject;
	}

	/**
	 * Re-parses the payload's toString output as JSON into the given type; it needs a non-null
	 * RetObject whose text is JSON of that type.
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

	public boolean isResult() {
		return RetCode == 0;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setElapsedMS(int elapsedMS) {
		ElapsedMS = elapsedMS;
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
