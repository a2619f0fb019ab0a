/*
 * Carries the outcome of one check as a pass flag and a message.
 */
package com.weldatix.mobile.entity;

/**
 * 校验对象
 *
 */
public class ValidationEntity {

	/**
	 * 错误提示信息
	 */
	private String describe;

	/**
	 * 是否符合规范
	 */
	private boolean isSpecification;

	public String getDescribe() {
		return describe;
	}

	public boolean isSpecification() {
		return isSpecification;
	}

	public void setDescribe(String describe) {
		// A null message is stored as empty text, so getDescribe returns null only if this setter
		// was never called.
		if (describe == null) {
			this.describe = "";
		}else {
			this.describe = describe;
		}
	}

	public void setSpecification(boolean isSpecification) {
		this.isSpecification = isSpecification;
	}

}
