/*
 * Holds one workflow activity as an id, a description and an int type. Each is set and read
 * directly, without checks.
 */
package com.weldatix.mobile.entity;

public class WFActivityEntity {

	private String ID;
	private String Desc;
	private int Type;

	public String getDesc() {
		return Desc;
	}

	public String getID() {
		return ID;
	}

	public int getType() {
		return Type;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setType(int type) {
		Type = type;
	}

}
