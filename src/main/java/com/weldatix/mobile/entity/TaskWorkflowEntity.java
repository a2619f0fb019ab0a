/*
 * Describes one workflow process instance tied to a task: when it was created, who started it, its
 * numeric instance id, its process name and title, and an int status.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 任务工作流 实体
 */
public class TaskWorkflowEntity implements Serializable {
	private final long serialVersionUID = 5525309211504778693L;
	private String CreateTime;
	private String Originator;
	/**
	 * ProcInstID is a long, unlike the string ids elsewhere in these entities, and reads as 0 when
	 * unset.
	 */
	private long ProcInstID;
	private String ProcName;
	private String ProcTitle;
	/**
	 * Status is a bare int with no named values defined here.
	 */
	private int Status;
	

	public TaskWorkflowEntity() {

	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getOriginator() {
		return Originator;
	}

	public long getProcInstID() {
		return ProcInstID;
	}

	public String getProcName() {
		return ProcName;
	}

	public String getProcTitle() {
		return ProcTitle;
	}

	public int getStatus() {
		return Status;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setOriginator(String originator) {
		Originator = originator;
	}

	public void setProcInstID(long procInstID) {
		ProcInstID = procInstID;
	}

	public void setProcName(String procName) {
		ProcName = procName;
	}

	public void setProcTitle(String procTitle) {
		ProcTitle = procTitle;
	}

	public void setStatus(int status) {
		Status = status;
	}



}
