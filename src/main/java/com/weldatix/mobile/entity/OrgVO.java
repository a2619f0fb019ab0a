/*
 * Carries one organization record as a plain mutable bean: each private field has its own getter
 * and setter, which pass the value straight through with no checks, defaults or derived values.
 * Null and empty strings are stored as given, and nothing ties one field to another, so the code
 * that fills the bean must keep related fields consistent.
 */
package com.weldatix.mobile.entity;

public class OrgVO {
	private String ID;
	private String OrgName;
	private String ManagerID;
	/**
	 * ParentOrgID and RootOrgID are free strings; nothing here checks that they name real records
	 * or that the root sits above the parent.
	 */
	private String ParentOrgID;
	private String RootOrgID;
	/**
	 * Type and OrgType are separate ints that both start at 0, so an unset value reads the same as
	 * an explicit 0.
	 */
	private int Type;
	private int OrgType;
	private String CreateBy;
	private int Deepth;
	private String AccountID;
	/**
	 * CreateTime and CreateTimeString, like the LastUpdateTime pair, are stored separately; no
	 * method fills one from the other.
	 */
	private String CreateTime;
	private String LastUpdateTime;
	private String CreateTimeString;
	private String LastUpdateTimeString;
	private String VKey;
	/**
	 * Manager is set independently of ManagerID, and getManager returns the stored object itself,
	 * so later changes to that object show through this bean.
	 */
	private OrgManagerVO Manager;
	private String Members;
	/**
	 * Count and Total default to 0 and accept any int, negatives included; nothing here checks
	 * Count against Total.
	 */
	private int Count;
	private int Total;
	private String ImageUrl;
	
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
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public String getCreateTimeString() {
		return CreateTimeString;
	}
	public void setCreateTimeString(String createTimeString) {
		CreateTimeString = createTimeString;
	}
	public String getLastUpdateTimeString() {
		return LastUpdateTimeString;
	}
	public void setLastUpdateTimeString(String lastUpdateTimeString) {
		LastUpdateTimeString = lastUpdateTimeString;
	}
	public String getVKey() {
		return VKey;
	}
	public void setVKey(String vKey) {
		VKey = vKey;
	}
	public OrgManagerVO getManager() {
		return Manager;
	}
	public void setManager(OrgManagerVO manager) {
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
