/*
 * Models one posted item: its author, text, counters, comment and forward details, attachments,
 * share targets and locally attached replies. Collections and nested objects are stored and
 * returned by reference, so a caller that adds to the list from getFiles or getUsers changes this
 * entity directly. Serializing it walks every referenced object, so each non-null nested value
 * must itself be Serializable.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 看看
 */
public class KankanEntity implements Serializable {
	
    private String UserHeadURL;//用户头像
    private String UserName;//姓名
    private String TimeBase;//时间戳
    private Date CreateTime;//创建时间
    private int State;//状态
    private String ID;//ID
    /**
     * CommentBehavior and ForwardBehavior are held as whole objects. Serializing the entity throws
     * NotSerializableException if either non-null value's class does not implement Serializable.
     */
    private CommentBehaviorEntity CommentBehavior;//评论详情
    private ForwardBehaviorEntity ForwardBehavior;//转发详情
    /**
     * The counts are stored apart from any list. Setting CommentCount does not change
     * CommentBlogs, and filling a list does not update the counts.
     */
    private int ForwardCount;//转发数
    private int CommentCount;//评论数
    private String ClientSource;//来源
    private String Message;//内容
    private String UserID;//用户ID
    /**
     * Files and Users stay null until setFiles or setUsers runs, so code that iterates them needs
     * a null check.
     */
    private List<KankanAttachEntity> Files;//附件列表
    private List<KankanUser> Users;//共享列表
    private boolean Shared;//是否为共享观点
    private boolean CanDelete;//能否删除
    private boolean Favorite;//能否收藏
    
	public boolean isFavorite() {
		return Favorite;
	}
	public void setFavorite(boolean favorite) {
		Favorite = favorite;
	}
	public boolean isCanDelete() {
		return CanDelete;
	}
	public void setCanDelete(boolean canDelete) {
		CanDelete = canDelete;
	}
	
	public boolean isShared() {
		return Shared;
	}
	public void setShared(boolean shared) {
		Shared = shared;
	}
	public List<KankanUser> getUsers() {
		return Users;
	}
	public void setUsers(List<KankanUser> users) {
		Users = users;
	}
	public List<KankanAttachEntity> getFiles() {
		return Files;
	}
	public void setFiles(List<KankanAttachEntity> files) {
		Files = files;
	}
	
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public ForwardBehaviorEntity getForwardBehavior() {
		return ForwardBehavior;
	}
	public void setForwardBehavior(ForwardBehaviorEntity forwardBehavior) {
		ForwardBehavior = forwardBehavior;
	}
	
	public CommentBehaviorEntity getCommentBehavior() {
		return CommentBehavior;
	}
	public void setCommentBehavior(CommentBehaviorEntity commentBehavior) {
		CommentBehavior = commentBehavior;
	}
	/**
	 * A static accessor that returns the class's stream version constant; it needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	private static final long serialVersionUID = 6114027950459393383L;
	
	public int getForwardCount() {
		return ForwardCount;
	}
	public void setForwardCount(int forwardCount) {
		ForwardCount = forwardCount;
	}
	public int getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}
	public String getClientSource() {
		return ClientSource;
	}
	public void setClientSource(String clientSource) {
		ClientSource = clientSource;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public Date getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getUserHeadURL() {
		return UserHeadURL;
	}
	public void setUserHeadURL(String userHeadURL) {
		UserHeadURL = userHeadURL;
	}
	public String getTimeBase() {
		return TimeBase;
	}
	public void setTimeBase(String timeBase) {
		TimeBase = timeBase;
	}

	/**
	 * CommentBlogs has a setter, but ReferID, AppID, AppKey and MessageType below have only
	 * getters. Code using these accessors can read those four but cannot assign them.
	 */
	private List<KankanCommentBlogEntity> CommentBlogs;// 本地挂上的回复
	private String ReferID;// 评论对象(如汇报)的ID
	private String AppID;// 评论对象所属应用
	private String AppKey;// 所属应用的标识，如app_report
	private String MessageType;// 001为文字

	public List<KankanCommentBlogEntity> getCommentBlogs() {
		return CommentBlogs;
	}

	public void setCommentBlogs(List<KankanCommentBlogEntity> commentBlogs) {
		CommentBlogs = commentBlogs;
	}

	public String getReferID() {
		return ReferID;
	}

	public String getAppID() {
		return AppID;
	}

	public String getAppKey() {
		return AppKey;
	}

	public String getMessageType() {
		return MessageType;
	}
}
