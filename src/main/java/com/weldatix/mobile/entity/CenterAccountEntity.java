/*
 * Carries an account record: id, name, enterprise number, main domain, an int status and creation
 * and last-update times, each exposed through a getter and setter.
 */
package com.weldatix.mobile.entity;

/**
 * 用户的账户
 * 
 */
public class CenterAccountEntity {

	/**
	 * Both time fields are plain strings, kept exactly as set, with no parsing or format check.
	 */
	private String CreateTime;
	private String EnterpriseNumber;
	private String ID;
	private String LastUpdateTime;
	private String MainDomain;
	private String Name;
	/**
	 * Status is a raw int with no validation, and an instance that was never set reports 0.
	 */
	private int Status;

	public String getCreateTime() {
		return CreateTime;
	}

	public String getEnterpriseNumber() {
		return EnterpriseNumber;
	}

	public String getID() {
		return ID;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public String getMainDomain() {
		return MainDomain;
	}

	public String getName() {
		return Name;
	}

	public int getStatus() {
		return Status;
	}

	/**
	 * Setters take lower-case parameters and assign the capitalized fields directly, so no this
	 * qualifier is needed.
	 */
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setEnterpriseNumber(String enterpriseNumber) {
		EnterpriseNumber = enterpriseNumber;
	}

	public void setID(String id) {
		ID = id;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public void setMainDomain(String mainDomain) {
		MainDomain = mainDomain;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
