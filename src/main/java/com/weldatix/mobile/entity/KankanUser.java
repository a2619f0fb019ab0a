/*
 * Holds one share-list entry: a user or group with its account, timestamps, public flag, entity
 * type and entity name. Most fields have a plain getter and setter; EntityType and EntityName have
 * only getters.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 共享列表
 */
public class KankanUser implements Serializable {
	
    private String BID;//最新消息的ID
    private String GroupName;//共享用户
    private String AccountID;//帐套ID
    private Date CreateTime;//创建时间
    private String ID;//ID
    /**
     * The getter is named isIsPublic, so under JavaBeans naming the property is isPublic.
     */
    private boolean IsPublic;//是否公开
    private String UserID;//用户ID
    private String EntityID;//群组ID
    private Date LastUpdateTime;//最后更新时间
    /**
     * GType is declared as a Date and passes through its accessors unchanged.
     */
    private Date GType;//类型
    
	public String getBID() {
		return BID;
	}
	public void setBID(String bID) {
		BID = bID;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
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
	public boolean isIsPublic() {
		return IsPublic;
	}
	public void setIsPublic(boolean isPublic) {
		IsPublic = isPublic;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getEntityID() {
		return EntityID;
	}
	public void setEntityID(String entityID) {
		EntityID = entityID;
	}
	public Date getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(Date lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public Date getGType() {
		return GType;
	}
	public void setGType(Date gType) {
		GType = gType;
	}
	private static final long serialVersionUID = -4825356786427193982L;


	/**
	 * No setter is declared for this field. As an int it defaults to 0, the value its comment
	 * gives for a person, so an entry that is never assigned reads as a person.
	 */
	private int EntityType;// 0为人员
	private String EntityName;// 名称

	public int getEntityType() {
		return EntityType;
	}

	public String getEntityName() {
		return EntityName;
	}
}
