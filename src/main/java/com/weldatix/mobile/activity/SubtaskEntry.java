/*
 * One row of the subtask list; the subtask field holds that row's subtask entity.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.entity.TaskSubTaskEntity;

/**
 * 子任务列表的一行(也可能是“未完成”/“已完成”的分组标题)
 */
public class SubtaskEntry extends ListItem {
	public TaskSubTaskEntity subtask;
}
