/*
 * Holds one comment record parsed by Gson from JSON keys named like its fields; only ID, UserID,
 * UserName and Message can be set afterwards.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 看看的评论详情(Gson解析)
 */
public class CommentBehaviorEntity implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = -6047717322516860491L;

	private String ID;
	private String UserID;
	private String UserName;
	private String Message;
	private int State;// 1为正常
	private String CommentParentID;// 被评论的看看，全0为根
	private String RootID;
	/**
	 * Lists are null when the JSON lacks the key, so check before iterating.
	 */
	private List<KankanAttachEntity> Attachment;
	private List<KankanUser> Users;// 共享列表
	/**
	 * Shared defaults to false and State to 0 when absent.
	 */
	private boolean Shared;

	public String getID() {
		return ID;
	}
	public String getUserID() {
		return UserID;
	}
	public String getUserName() {
		return UserName;
	}
	public String getMessage() {
		return Message;
	}
	public int getState() {
		return State;
	}
	public String getCommentParentID() {
		return CommentParentID;
	}
	public String getRootID() {
		return RootID;
	}
	public List<KankanAttachEntity> getAttachment() {
		return Attachment;
	}
	public List<KankanUser> getUsers() {
		return Users;
	}
	public boolean isShared() {
		return Shared;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
