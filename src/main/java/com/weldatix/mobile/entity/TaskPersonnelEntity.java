/*
 * Pairs a Guid string with a display name. The two-argument constructor sets both at once; the
 * empty constructor leaves both null for the setters to fill.
 */
package com.weldatix.mobile.entity;

public class TaskPersonnelEntity {

	private String Guid;
	private String Name;

	public TaskPersonnelEntity() {

	}

	public TaskPersonnelEntity(String guid, String name) {
		this.Guid = guid;
		this.Name = name;
	}

	public String getGuid() {
		return Guid;
	}

	public String getName() {
		return Name;
	}

	public void setGuid(String guid) {
		this.Guid = guid;
	}

	public void setName(String name) {
		this.Name = name;
	}

}
