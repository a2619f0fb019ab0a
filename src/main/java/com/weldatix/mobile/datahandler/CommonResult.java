/*
 * Carries a call's outcome from the datahandler layer: result, code and description, plus the
 * entity on success.
 */
package com.weldatix.mobile.datahandler;

/**
 * datahandler层调用结果：成功标志、错误码、描述和返回实体
 */
public class CommonResult<T> {

	/**
	 * Until set, result is false, code 0 and entity null.
	 */
	private boolean result;
	private int code;
	private String description;
	private T entity;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}
}
