/*
 * Pairs a contact id with that contact's department text in a Serializable bean; both values are
 * stored and returned exactly as set, with no checks.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ContactDepartmentEntity implements Serializable {

	/**
	 * A fixed serialVersionUID of 1 keeps saved forms matched while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String contactId;
	private String contactDepartment;
	
	public String getContactDepartment() {
		return contactDepartment;
	}
	
	public String getContactId() {
		return contactId;
	}
	
	public void setContactDepartment(String contactDepartment) {
		this.contactDepartment = contactDepartment;
	}
	
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	
}
