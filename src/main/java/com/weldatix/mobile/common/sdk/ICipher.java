/*
 * Declares paired encryption and decrypt operations on a String message.
 */
package com.weldatix.mobile.common.sdk;

public interface ICipher {

	/**
	 * 加密
	 */
	public abstract String encryption(String msg);

	/**
	 * 解密
	 */
	public abstract String decrypt(String msg);

}
