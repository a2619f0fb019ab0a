/*
 * Field permission whose numeric value is its position: Hide 0, Show 1, Edit 2.
 */
package com.weldatix.mobile.common.constant;

/**
 * 流程表单字段的权限：隐藏、只读、可编辑（值即序号）
 */
public enum AuthType {
	Hide, Show, Edit;

	public int getValue() {
		return ordinal();
	}
}
