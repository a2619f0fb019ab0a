/*
 * Describes one organization node: identifiers, name, type codes, depth, parent and root links by
 * ID, timestamps, a key, and display data such as the manager, members, counts and image URL. Each
 * field has a plain getter and setter, and nothing keeps related fields consistent, so the ID
 * links and counts are only as accurate as whatever set them. It does not implement Serializable.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.common.sdk.PersonFullInfo;

import java.util.Date;

public class OrgEntity {

	/**
	 * PK and ID are separate strings, and setting one does not change the other.
	 */
	private String PK;
	private String ID;// ID
	private String OrgName;//组织名称
	private String ManagerID;
	private String ParentOrgID;
	/**
	 * The parent and root are referenced by ID strings rather than objects, so walking up the tree
	 * means looking up each ID in turn.
	 */
	private String RootOrgID;
	private int Type;//类型
	private int OrgType;//组织类型
	private String CreateBy;
	/**
	 * Deepth is an int that defaults to 0, and nothing checks it against ParentOrgID, so a node
	 * with a parent can still report 0.
	 */
	private int Deepth;
	private String AccountID;
	private Date CreateTime;
	private Date LastUpdateTime;
	private String VKey;//密钥
	//组织架构
	private PersonFullInfo Manager;//上级经理
	private String Members;//成员
	/**
	 * Count and Total default to 0, so an unset count cannot be told apart from a real zero.
	 */
	private int Count;//成员数量
	private int Total;//下级组织数量
	private String ImageUrl;//头像
	public String getPK() {
		return PK;
	}
	public void setPK(String pK) {
		PK = pK;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getOrgName() {
		return OrgName;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	public String getManagerID() {
		return ManagerID;
	}
	public void setManagerID(String managerID) {
		ManagerID = managerID;
	}
	public String getParentOrgID() {
		return ParentOrgID;
	}
	public void setParentOrgID(String parentOrgID) {
		ParentOrgID = parentOrgID;
	}
	public String getRootOrgID() {
		return RootOrgID;
	}
	public void setRootOrgID(String rootOrgID) {
		RootOrgID = rootOrgID;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getOrgType() {
		return OrgType;
	}
	public void setOrgType(int orgType) {
		OrgType = orgType;
	}
	public String getCreateBy() {
		return CreateBy;
	}
	public void setCreateBy(String createBy) {
		CreateBy = createBy;
	}
	public int getDeepth() {
		return Deepth;
	}
	public void setDeepth(int deepth) {
		Deepth = deepth;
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
	public Date getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(Date lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public String getVKey() {
		return VKey;
	}
	public void setVKey(String vKey) {
		VKey = vKey;
	}
	public PersonFullInfo getManager() {
		return Manager;
	}
	public void setManager(PersonFullInfo manager) {
		Manager = manager;
	}
	public String getMembers() {
		return Members;
	}
	public void setMembers(String members) {
		Members = members;
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public int getTotal() {
		return Total;
	}
	public void setTotal(int total) {
		Total = total;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	
}
