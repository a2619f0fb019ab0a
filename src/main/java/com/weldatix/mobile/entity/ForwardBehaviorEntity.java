/*
 * Holds one forward record parsed by Gson from JSON keys named like its fields, with its own
 * comment and forward counts; it has getters only.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 看看的转发详情(Gson解析)
 */
public class ForwardBehaviorEntity implements Serializable {

	/**
	 * Fixed so serialized copies stay readable across builds while the fields remain compatible.
	 */
	private static final long serialVersionUID = 3308573914772006130L;

	private String ID;
	private String UserID;
	private String UserName;
	private String Message;
	private int State;// 1为正常
	private int CommentCount;
	private int ForwardCount;
	/**
	 * Absent lists stay null and absent counts stay 0.
	 */
	private List<KankanAttachEntity> Attachment;
	private List<KankanUser> Users;// 共享列表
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
	public int getCommentCount() {
		return CommentCount;
	}
	public int getForwardCount() {
		return ForwardCount;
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
}
