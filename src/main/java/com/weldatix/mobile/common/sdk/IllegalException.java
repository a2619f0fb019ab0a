/*
 * Unchecked exception carrying a message about an invalid argument.
 */
package com.weldatix.mobile.common.sdk;

/**
 * 参数不合法
 */
public class IllegalException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalException(String message) {
		super(message);
	}
}
