/*
 * Records one history entry of a task: its text content, creation time, and the creator's
 * identifier and display name. Each value is stored and returned unchanged.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 任务历史记录 实体
 */
public class TaskHistoryEntity implements Serializable {
	private final long serialVersionUID = 6702789478753554977L;

	private String Content;
	private String CreateTime;
	/**
	 * Creater and CreatorName are independent strings; nothing here looks up one from the other.
	 */
	private String Creater;
	private String CreatorName;

	public TaskHistoryEntity() {

	}

	public String getContent() {
		return Content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getCreater() {
		return Creater;
	}

	public String getCreatorName() {
		return CreatorName;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setCreater(String creater) {
		Creater = creater;
	}

	public void setCreatorName(String creatorName) {
		CreatorName = creatorName;
	}

}
