/*
 * Holds three string values, Item1, Item2 and Item3, for one person linked to a task. Each is set
 * and read directly, with no relation enforced between them.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 任务 关联人员
 */
public class TaskJoinerEntity implements Serializable {
	private final long serialVersionUID = 6702789478753554977L;

	private String Item1;
	private String Item2;
	private String Item3;

	public TaskJoinerEntity() {

	}

	public String getItem1() {
		return Item1;
	}

	public String getItem2() {
		return Item2;
	}

	public String getItem3() {
		return Item3;
	}

	public void setItem1(String item1) {
		Item1 = item1;
	}

	public void setItem2(String item2) {
		Item2 = item2;
	}

	public void setItem3(String item3) {
		Item3 = item3;
	}

}
