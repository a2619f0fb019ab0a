/*
 * Carries one row of an organisation summary: organisation, position and account IDs, names, two
 * boolean flags, and time stamps kept as plain strings. Each field is set and read only through a
 * matching accessor with no checks, so strings stay null and booleans stay false until set.
 * Because the class is Serializable and has a static serialVersionUID, instances can be written
 * with Java serialization and read back as long as that ID is unchanged.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class OrgTopLevelEntity implements Serializable {
	
	/**
	 * 全局组织结构概览
	 */
	private static final long serialVersionUID = -3370142449313735494L;
	private String ID;
	private String OrgID;
	private String OrgName;
	private boolean AffiliationThisPosition;
	private boolean Corresponding;
	private String PositionID;
	private String AccountID;
	/**
	 * Times are stored as text exactly as given, and no date parsing or format check happens here.
	 */
	private String CreateTime;
	private String LastUpdateTime;
	private String OrgManagerName;
	
	public String getAccountID() {
		return AccountID;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getID() {
		return ID;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public String getOrgID() {
		return OrgID;
	}
	public String getOrgManagerName() {
		return OrgManagerName;
	}
	public String getOrgName() {
		return OrgName;
	}
	public String getPositionID() {
		return PositionID;
	}
	public boolean isAffiliationThisPosition() {
		return AffiliationThisPosition;
	}
	public boolean isCorresponding() {
		return Corresponding;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public void setAffiliationThisPosition(boolean affiliationThisPosition) {
		AffiliationThisPosition = affiliationThisPosition;
	}
	public void setCorresponding(boolean corresponding) {
		Corresponding = corresponding;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public void setOrgID(String orgID) {
		OrgID = orgID;
	}
	public void setOrgManagerName(String orgManagerName) {
		OrgManagerName = orgManagerName;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	public void setPositionID(String positionID) {
		PositionID = positionID;
	}
	
	
}
