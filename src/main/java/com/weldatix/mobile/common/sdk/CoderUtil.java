/*
 * MD5 digest of a string's UTF-8 bytes, returned as lowercase hex.
 */
package com.weldatix.mobile.common.sdk;

import java.security.MessageDigest;

public class CoderUtil {

	/**
	 * MD5摘要，返回32位十六进制串
	 */
	public static String encryptMd5(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, printed "ff"; two
				// digits per byte give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
