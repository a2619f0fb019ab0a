/*
 * Holds an array of NotifyBean, null until setList is called.
 */
package com.weldatix.mobile.common.sdk;

public class NotifyBeanList {
	private NotifyBean[] List;

	public NotifyBean[] getList() {
		return List;
	}

	public void setList(NotifyBean[] list) {
		List = list;
	}
}
