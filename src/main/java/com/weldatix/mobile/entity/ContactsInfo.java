/*
 * Holds one participant's id, name and user type, set once in the constructor and only read
 * afterwards.
 */
package com.weldatix.mobile.entity;

/**
 * 微邮件的参与人
 */
public class ContactsInfo {

	private String id;
	private String cnName;
	private int uType;

	public ContactsInfo(String id, String cnName, int uType) {
		this.id = id;
		this.cnName = cnName;
		this.uType = uType;
	}

	public String getId() {
		return id;
	}
	public String getCnName() {
		return cnName;
	}
	public int getuType() {
		return uType;
	}
}
