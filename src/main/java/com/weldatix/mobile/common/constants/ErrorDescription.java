/*
 * Prompt text for each error number, found by constant name.
 */
package com.weldatix.mobile.common.constants;

/**
 * 错误号的提示文字，名称为 ErrorDesc_错误号
 */
public enum ErrorDescription {
	ErrorDesc_3("登录已过期，请重新登录"),
	ErrorDesc_101("调用异常"),
	ErrorDesc_102("参数错误"),
	ErrorDesc_103("连接错误"),
	ErrorDesc_104("请求超时"),
	ErrorDesc_105("网络不可用");

	private final String text;

	ErrorDescription(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Matches the whole constant name, so a caller builds "ErrorDesc_" plus the number, for
	 * example ErrorDesc_104; unknown names give null.
	 */
	public static ErrorDescription lookup(String name) {
		for (ErrorDescription e : values()) {
			if (e.name().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
