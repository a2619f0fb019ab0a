/*
 * Holds one position record: its ID, name, principal's name, a passport ID, an account ID and two
 * time stamps kept as strings. Each field has one getter and one setter that store and return
 * values unchanged, and unlike most entities in this package the class is not Serializable.
 */
package com.weldatix.mobile.entity;

public class PositionEntity {

	private String ID;
	private String Name;
	private String PrincipalName;
	private String passportID;
	private String AccountID;
	/**
	 * Times stay as raw text; any parsing is left to the code that reads them.
	 */
	private String CreateTime;
	private String LastUpdateTime;
	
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
	public String getName() {
		return Name;
	}
	public String getPassportID() {
		return passportID;
	}
	public String getPrincipalName() {
		return PrincipalName;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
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
	public void setName(String name) {
		Name = name;
	}
	public void setPassportID(String passportID) {
		this.passportID = passportID;
	}
	public void setPrincipalName(String principalName) {
		PrincipalName = principalName;
	}
	
	
}
