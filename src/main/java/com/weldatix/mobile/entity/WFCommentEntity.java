/*
 * Holds one comment entry as a mutable bean; each accessor reads or writes one private field
 * directly, with no validation, so null strings pass through.
 */
package com.weldatix.mobile.entity;

public class WFCommentEntity {
	/**
	 * Type and DisplayIndex are ints that start at 0; nothing here sorts by DisplayIndex or checks
	 * that it is unique.
	 */
	private int Type;
	/**
	 * Time is a plain string, never parsed here, so ordering entries by it depends on the format
	 * the filling code uses.
	 */
	private String Time;
	private String ApproverID;
	private String Approver;
	private String Action;
	private String ActName;
	private String Comment;
	private String ActionDesc;
	private String TaskGroup;
	private int DisplayIndex;
	
	public String getApproverID() {
		return ApproverID;
	}
	public void setApproverID(String approverID) {
		ApproverID = approverID;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		this.Time = time;
	}
	
	public String getAction() {
		return Action;
	}
	public void setAction(String action) {
		this.Action = action;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		this.Type = type;
	}
	public String getApprover() {
		return Approver;
	}
	public void setApprover(String approver) {
		Approver = approver;
	}
	public String getActName() {
		return ActName;
	}
	public void setActName(String actName) {
		ActName = actName;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public String getActionDesc() {
		return ActionDesc;
	}
	public void setActionDesc(String actionDesc) {
		ActionDesc = actionDesc;
	}
	public String getTaskGroup() {
		return TaskGroup;
	}
	public void setTaskGroup(String taskGroup) {
		TaskGroup = taskGroup;
	}
	public int getDisplayIndex() {
		return DisplayIndex;
	}
	public void setDisplayIndex(int displayIndex) {
		DisplayIndex = displayIndex;
	}
}
