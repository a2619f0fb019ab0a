/*
 * Holds one row of a task list: name, begin and end times, creator and owner, unread count, role
 * and status. All twelve data fields are set and read directly, with no checks. Times, role and
 * task status are free-form strings; the counts are ints that start at 0.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 我的任务 实体
 */
public class TaskEntiy implements Serializable {
	private final long serialVersionUID = -5382675684479230310L;

	private String BeginTime;
	private String Creater;
	private String EndTime;
	private String ID;
	private String Name;
	private int NoReadNum;
	/**
	 * Owner and OwnerName are stored separately, so setting one does not update the other.
	 */
	private String Owner;
	private String OwnerName;
	/**
	 * Status is an int while TaskStatus is a string. They are independent fields, so a caller must
	 * set both if both will be read.
	 */
	private int Status;
	private String TaskRole;
	private String TaskStatus;
	/**
	 * TaskTime is an int whose unit is not stated in this class.
	 */
	private int TaskTime;

	public TaskEntiy() {

	}

	public String getBeginTime() {
		return BeginTime;
	}

	public String getCreater() {
		return Creater;
	}

	public String getEndTime() {
		return EndTime;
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

	public int getStatus() {
		return Status;
	}

	public String getTaskRole() {
		return TaskRole;
	}

	public String getTaskStatus() {
		return TaskStatus;
	}

	public int getTaskTime() {
		return TaskTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public void setCreater(String creater) {
		Creater = creater;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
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

	public void setStatus(int status) {
		Status = status;
	}

	public void setTaskRole(String taskRole) {
		TaskRole = taskRole;
	}

	public void setTaskStatus(String taskStatus) {
		TaskStatus = taskStatus;
	}

	public void setTaskTime(int taskTime) {
		TaskTime = taskTime;
	}

}
