/*
 * Data holder that pairs an activity name with an array of user IDs and a single user name string;
 * the array is stored and returned by reference, not copied.
 */
package com.weldatix.mobile.entity;

public class WorkFlowApprovalEntity {

	private String ActivityName; 

	private String[] UserID; 

	private String UserName; 

	public void setActivityName(String value) { 
		this.ActivityName = value;
	}

	public String getActivityName() {
		return this.ActivityName;
	}

	public void setUserID(String[] value) { 
		this.UserID = value;
	}

	public String[] getUserID() {
		return this.UserID;
	}

	public void setUserName(String value) { 
		this.UserName = value;
	}

	public String getUserName() {
		return this.UserName;
	}
}
