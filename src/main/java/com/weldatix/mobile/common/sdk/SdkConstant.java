/*
 * Groups the request options (data format, HTTP method, API version and charset) as nested enums.
 */
package com.weldatix.mobile.common.sdk;

public class SdkConstant {

	/**
	 * 返回数据类型
	 */
	public enum DataType {
		JSON, XML
	}

	/**
	 * 请求方式
	 */
	public enum UrlType {
		GET, POST
	}

	/**
	 * 接口版本号
	 */
	public enum Version {
		V1("1"), V2("2");

		private final String value;

		Version(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public enum Encoding {
		UTF_8("UTF-8");

		private final String value;

		Encoding(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}
}
