/*
 * Error id strings: the value of E_UNKNOWN is lowercase, while the values of E_0001 to E_0003 are
 * uppercase.
 */
package com.weldatix.mobile.common;

public class MobileExceptionCode {
	public static String E_UNKNOWN = "e_unknown";
	public static String E_0001 = "E_0001";
	public static String E_0002 = "E_0002";
	public static String E_0003 = "E_0003";
}
