/*
 * Holds one approval task's fields. The boolean and long fields fall back to Java defaults when
 * never set, while the string fields read as null.
 */
package com.weldatix.mobile.entity;

/**
 * 审批任务信息
 * @ClassName: WFWorkItemEntity 
 */
public class WFWorkItemEntity {
	/**流程任务ID**/
	private String WorkItemId;
	/**状态**/
	private String State;
	/**类型**/
	private String Type;
	/**处理人**/
	private String Operator;
	/**节点名称**/
	private String ActName;
	/**用户ID**/
	private String UserID;
	/**URL**/
	private String FormUrl;
	/**是否为结束Act**/
	private boolean FinalActivity;
	/**
	 * Because this is a primitive long, an unset value reads as 0 rather than null, and callers
	 * cannot tell "unset" apart from an id of 0.
	 */
	private long ProcInstId;
 

	/**
	 * Defaults to false, so a task not marked otherwise is treated as a non-final node.
	 */
	public boolean isFinalActivity() {
		return FinalActivity;
	}
	public void setFinalActivity(boolean finalActivity) {
		FinalActivity = finalActivity;
	}
	/**
	 * The task id is kept as a string, even though the process instance id is a long.
	 */
	public String getWorkItemId() {
		return WorkItemId;
	}
	public void setWorkItemId(String workItemId) {
		WorkItemId = workItemId;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getOperator() {
		return Operator;
	}
	public void setOperator(String operator) {
		Operator = operator;
	}
	public String getActName() {
		return ActName;
	}
	public void setActName(String actName) {
		ActName = actName;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getFormUrl() {
		return FormUrl;
	}
	public void setFormUrl(String formUrl) {
		FormUrl = formUrl;
	}
	public long getProcInstId() {
		return ProcInstId;
	}
	public void setProcInstId(long procInstId) {
		ProcInstId = procInstId;
	}
	
	
}
