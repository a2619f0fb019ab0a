/*
 * Pairs a Guid string with a Name; the two-argument constructor sets both, while the empty one
 * leaves both null so setters can fill them.
 */
package com.weldatix.mobile.entity;

public class ReportShareEntity {
	
	private String Guid;
	private String Name;
	
	public ReportShareEntity(){}
	
	public ReportShareEntity(String guid, String name) {
		super();
		Guid = guid;
		Name = name;
	}


	public String getGuid() {
		return Guid;
	}
	public String getName() {
		return Name;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
	public void setName(String name) {
		Name = name;
	}
	
	
}
