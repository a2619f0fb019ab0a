/*
 * Implements ICipher, returning null from both encryption and decrypt for any message.
 */
package com.weldatix.mobile.common.sdk;

public class CipherUtil implements ICipher {

	@Override
	public String encryption(String msg) {
		return null;
	}

	@Override
	public String decrypt(String msg) {
		return null;
	}

}
