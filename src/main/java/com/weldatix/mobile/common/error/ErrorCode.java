/*
 * Names the numeric error codes; each code matches an ErrorDescription suffix, for example TIMEOUT
 * and 104.
 */
package com.weldatix.mobile.common.error;

/**
 * ApiProcess给出的错误号
 */
public enum ErrorCode {
	SESSION_EXPIRED(3), EXCEPTION(101), PARAMETER(102), CONNECT(103), TIMEOUT(104), NO_NETWORK(105);

	private final int code;

	ErrorCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
