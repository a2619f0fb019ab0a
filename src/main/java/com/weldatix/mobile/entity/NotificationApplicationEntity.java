/*
 * Plain holder for a single ID string, set and read through its accessors.
 */
package com.weldatix.mobile.entity;

/**
 * 用来存放application的ID
 *
 */
public class NotificationApplicationEntity {

	private String ID;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}
}
