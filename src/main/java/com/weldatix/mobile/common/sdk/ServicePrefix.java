/*
 * Path prefix with slashes on both sides, placed before the service name.
 */
package com.weldatix.mobile.common.sdk;

/**
 * 接口路径前缀
 */
public enum ServicePrefix {
	HTTPAPI("/HTTPAPI/");

	private final String value;

	ServicePrefix(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
