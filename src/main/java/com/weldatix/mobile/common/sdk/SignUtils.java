/*
 * Signs a string by returning its 32-character lowercase MD5 hex.
 */
package com.weldatix.mobile.common.sdk;

/**
 * 请求的签名(Ticket)：账号、session、参数串和密钥拼起来的MD5，同ApiProcess的Ticket
 */
public class SignUtils {
	public static String sign(String data) {
		return CoderUtil.encryptMd5(data);
	}
}
