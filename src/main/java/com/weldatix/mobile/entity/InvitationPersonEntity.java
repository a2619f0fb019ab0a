/*
 * Describes one entry in an invitation list as a Serializable bean: id, name, number, type,
 * department and an array of name spellings, plus an isPosition flag and a posOrOrgID. The
 * constructor sets only the first six, so the last two come in through their setters.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class InvitationPersonEntity implements Serializable {

	private static final long serialVersionUID = -7289483298707760968L;
	
	private String id;
	private String name;
	private String number;
	private String type;
	private String department;
	/**
	 * allNameSpell is stored and returned as the same array, so callers that modify it change this
	 * entity.
	 */
	private String[] allNameSpell;
	private boolean isPosition;
	private String posOrOrgID;
	
	public InvitationPersonEntity(){}
	
	/**
	 * Sets the six descriptive fields; isPosition stays false and posOrOrgID null until their
	 * setters run.
	 */
	public InvitationPersonEntity(String id, String name, String number,
			String type, String department, String[] allNameSpell) {
		super();
		this.id = id;
		this.name = name;
		this.number = number;
		this.type = type;
		this.department = department;
		this.allNameSpell = allNameSpell;
	}
	
	public String[] getAllNameSpell() {
		return allNameSpell;
	}
	
	public String getDepartment() {
		return department;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getNumber() {
		return number;
	}
	
	public String getPosOrOrgID() {
		return posOrOrgID;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * A getter named isPosition() with setter setPosition() makes the bean property name position.
	 */
	public boolean isPosition() {
		return isPosition;
	}
	public void setAllNameSpell(String[] allNameSpell) {
		this.allNameSpell = allNameSpell;
	}
	
	public void setDepartment(String department) {
		this.department = department;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	public void setPosOrOrgID(String posOrOrgID) {
		this.posOrOrgID = posOrOrgID;
	}
	
	public void setPosition(boolean isPosition) {
		this.isPosition = isPosition;
	}
	
	public void setType(String type) {
		this.type = type;
	}
}
