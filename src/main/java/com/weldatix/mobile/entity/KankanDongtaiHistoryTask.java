/*
 * Holds one history entry of a task as a mutable serializable bean. The full constructor sets all
 * fourteen data fields in one call. The no-argument constructor leaves them null or 0 for callers
 * that fill them through the setters. Each time is kept twice, as a Date and as a preformatted
 * String, and nothing here keeps the two in step, so a caller changing one must also set the
 * other. TaskID and ParentID refer to other records only as plain strings, and no lookup happens
 * in this class.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class KankanDongtaiHistoryTask implements Serializable {
	private  final   long serialVersionUID;

	private String AccountID;
	/**
	 * The list is stored and returned exactly as given, not copied, so edits made through the list
	 * from getAttachList change this entry's attachments; the code fixes no element type.
	 */
	private List AttachList ; 
	private String Content;
	private Date CreateTime;
	private String CreateTimeString;
	private String Creater;
	private String CreaterName;
	private String ID;
	private Date LastUpdateTime;
	private String LastUpdateTimeString;
	private String ParentID;
	private int Status;
	private String TaskID;
	private int Type;

	/**
	 * Leaves every reference field null and Status and Type at 0 until a setter supplies a value.
	 */
	public KankanDongtaiHistoryTask(){
		serialVersionUID = -2339975616847281572L;
	}
	/**
	 * Arguments come in an order unlike the field order, for example Type second and content last,
	 * so callers passing by position must follow this signature rather than the field list; every
	 * field is assigned as given and none is checked for null.
	 */
	public KankanDongtaiHistoryTask(String AccountID, int Type, String TaskID, String LastUpdateTimeString,
			Date LastUpdateTime, String Creater, String ParentID, String CreaterName, int Status,
			List AttachList, Date CreateTime, String ID, String CreateTimeString, String content) {
		 serialVersionUID = -2339975616847281572L;

		this.AccountID = AccountID;
		this.Type = Type;
		this.TaskID = TaskID;
		this.LastUpdateTimeString = LastUpdateTimeString;
		this.LastUpdateTime = LastUpdateTime;
		this.Creater = Creater;
		this.ParentID = ParentID;
		this.CreaterName = CreaterName;
		this.Status = Status;
		this.AttachList = AttachList;
		this.CreateTime = CreateTime;
		this.ID = ID;
		this.CreateTimeString = CreateTimeString;
		this.Content = content;
	}
	
	
	public String getAccountID() {
		return AccountID;
	}
	public List getAttachList() {
		return AttachList;
	}
	public String getContent() {
		return Content;
	}
	public Date getCreateTime() {
		return CreateTime;
	}
	public String getCreateTimeString() {
		return CreateTimeString;
	}
	public String getCreater() {
		return Creater;
	}
	public String getCreaterName() {
		return CreaterName;
	}
	public String getID() {
		return ID;
	}
	public Date getLastUpdateTime() {
		return LastUpdateTime;
	}
	public String getLastUpdateTimeString() {
		return LastUpdateTimeString;
	}
	public String getParentID() {
		return ParentID;
	}
	public int getStatus() {
		return Status;
	}
	public String getTaskID() {
		return TaskID;
	}
	public int getType() {
		return Type;
	}

	

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public void setAttachList(List attachList) {
		AttachList = attachList;
	}
	public void setContent(String content) {
		Content = content;
	}
	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}
	public void setCreateTimeString(String createTimeString) {
		CreateTimeString = createTimeString;
	}
	public void setCreater(String creater) {
		Creater = creater;
	}
	public void setCreaterName(String createrName) {
		CreaterName = createrName;
	}

	public void setID(String iD) {
		ID = iD;
	}
	public void setLastUpdateTime(Date lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public void setLastUpdateTimeString(String lastUpdateTimeString) {
		LastUpdateTimeString = lastUpdateTimeString;
	}
	public void setParentID(String parentID) {
		ParentID = parentID;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public void setTaskID(String taskID) {
		TaskID = taskID;
	}
	public void setType(int type) {
		Type = type;
	}
	
}
