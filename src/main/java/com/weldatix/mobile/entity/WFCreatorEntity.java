/*
 * Holds a workflow creator's ID, name and organization name as plain strings, each read and
 * written through its own getter and setter.
 */
package com.weldatix.mobile.entity;

public class WFCreatorEntity {

	private String ID;
	private String Name;
	private String OrgName;

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	
}
