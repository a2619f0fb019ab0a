/*
 * Holds one group member's user name and user id as a Serializable bean.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class GroupMember implements Serializable {
	private final long serialVersionUID = -6934138730071730056L;
	private String UserName;
	private String UserID;

	public GroupMember() {

	}

	/**
	 * Both arguments are Strings, so swapping them still compiles; callers must pass the name
	 * first and the id second.
	 */
	public GroupMember(String userName, String userID) {
		super();
		UserName = userName;
		UserID = userID;
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

}
