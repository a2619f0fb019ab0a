/*
 * Outcome of one call: success flag, code, description, metadata, typed entity, list or return
 * object, plus setError.
 */
package com.weldatix.mobile.common.sdk;

import java.util.ArrayList;

public interface IResult<T> {

	boolean isResult();

	int getCode();

	String getDescription();

	int getNum();

	String getTicket();

	String getDate();

	String getAppID();

	T getEntity();

	ArrayList<T> getEntityList();

	T getReturnObject();

	String getReturnObjectJson();

	void setError(int code, String error);

}
