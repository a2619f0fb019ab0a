/*
 * Holds one comment as a Serializable bean: its id, message text and message type, a user id and
 * user name, and a CommentBehaviorEntity; each is stored and returned unchanged.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class KankanCommentBlogEntity implements Serializable {
	private final long serialVersionUID = 6114027950459393383L;
	/**
	 * CommentBehavior points to another entity object, stored by reference, and is null until
	 * setCommentBehavior is called.
	 */
	private CommentBehaviorEntity CommentBehavior;
	private String ID;
	private String Message;
	/**
	 * MessageType is a String, not a number or enum, so any value set is kept as given.
	 */
	private String MessageType;
	private String UserID;
	private String UserName;

	public CommentBehaviorEntity getCommentBehavior() {
		return CommentBehavior;
	}

	public String getID() {
		return ID;
	}

	public String getMessage() {
		return Message;
	}

	public String getMessageType() {
		return MessageType;
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setCommentBehavior(CommentBehaviorEntity commentBehavior) {
		CommentBehavior = commentBehavior;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public void setMessageType(String messageType) {
		MessageType = messageType;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

}
