/*
 * Represents one task with its schedule, people, progress and score. AlertBefore, BeginTime and
 * EndTime are strings. People are held as Owner, OwnerName, Participant and Reviewer strings.
 * ChildNum, FinishNum and NoReadNum are ints that start at 0. Each field is set and read directly
 * with no checks, so a task's parts are only as consistent as the caller keeps them.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 任务 实体
 */
public class TaskModelEntity implements Serializable {
	private final long serialVersionUID = -26082848507468523L;

	private String AlertBefore;
	/**
	 * This Attachment is a single string, unlike the attachment lists in the task detail bundle;
	 * this class does not fix its format.
	 */
	private String Attachment;
	private String BeginTime;
	/**
	 * ChildNum and FinishNum are stored side by side but not checked against each other. For
	 * example, with ChildNum 4 and FinishNum 3, a progress ratio a caller computes from them would
	 * be 0.75.
	 */
	private int ChildNum;
	private String CreateTime;
	private String Creater;
	private String Description;
	private String EndTime;
	private int FinishNum;
	private String ID;
	private String Name;
	private int NoReadNum;
	private String Owner;
	private String OwnerName;
	/**
	 * ParentID links this task to a parent by id. Nothing here checks that the parent exists or
	 * stops a task from naming itself.
	 */
	private String ParentID;
	private String Participant;
	private String Reviewer;
	/**
	 * Score is a double and reads 0.0 until set.
	 */
	private double Score;
	private int Status;

	public TaskModelEntity() {

	}

	public String getAlertBefore() {
		return AlertBefore;
	}

	public String getAttachment() {
		return Attachment;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public int getChildNum() {
		return ChildNum;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getCreater() {
		return Creater;
	}

	public String getDescription() {
		return Description;
	}

	public String getEndTime() {
		return EndTime;
	}

	public int getFinishNum() {
		return FinishNum;
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public int getNoReadNum() {
		return NoReadNum;
	}

	public String getOwner() {
		return Owner;
	}

	public String getOwnerName() {
		return OwnerName;
	}

	public String getParentID() {
		return ParentID;
	}

	public String getParticipant() {
		return Participant;
	}

	public String getReviewer() {
		return Reviewer;
	}

	public double getScore() {
		return Score;
	}

	public int getStatus() {
		return Status;
	}

	public void setAlertBefore(String alertBefore) {
		AlertBefore = alertBefore;
	}

	public void setAttachment(String attachment) {
		Attachment = attachment;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public void setChildNum(int childNum) {
		ChildNum = childNum;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setCreater(String creater) {
		Creater = creater;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public void setFinishNum(int finishNum) {
		FinishNum = finishNum;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setNoReadNum(int noReadNum) {
		NoReadNum = noReadNum;
	}

	public void setOwner(String owner) {
		Owner = owner;
	}

	public void setOwnerName(String ownerName) {
		OwnerName = ownerName;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public void setParticipant(String participant) {
		Participant = participant;
	}

	public void setReviewer(String reviewer) {
		Reviewer = reviewer;
	}

	public void setScore(double score) {
		Score = score;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
