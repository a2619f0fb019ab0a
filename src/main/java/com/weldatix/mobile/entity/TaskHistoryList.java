/*
 * Pairs a list of task history entries with a count. The count is set separately and is not
 * derived from the list's size.
 */
package com.weldatix.mobile.entity;

import java.util.List;

/**
 * 任务历史记录列表实体
 */
public class TaskHistoryList {

	private int count;
	private List<TaskHistoryEntity> TaskHisList ;

	public int getCount() {
		return count;
	}

	public List<TaskHistoryEntity> getTaskHisList() {
		return TaskHisList;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTaskHisList(List<TaskHistoryEntity> taskHisList) {
		TaskHisList = taskHisList;
	}

}
