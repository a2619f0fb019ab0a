/*
 * Pairs an ID with a Name as a Serializable share entry; the two-argument constructor fills both,
 * and the empty constructor leaves both null so setters can fill them later.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ReportSharePeopleEntity implements Serializable {
	
	/**
	 * 工作报告共享人员
	 */
	private final long serialVersionUID = 2309731355637389465L;
	private String ID;
	private String Name;
	
	public ReportSharePeopleEntity(){}
	
	public ReportSharePeopleEntity(String iD, String name) {
		super();
		ID = iD;
		Name = name;
	}
	public String getID() {
		return ID;
	}
	public String getName() {
		return Name;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setName(String name) {
		Name = name;
	}
	

	
}
