/*
 * Describes an application entry by ID, int Type and ShowPosition, and orders entries by
 * ShowPosition in ascending order.
 */
package com.weldatix.mobile.entity;

public class ApplicationEntity implements Comparable<ApplicationEntity> {
	private String ID;
	private int ShowPosition;
	private int Type;

	@Override
	public int compareTo(ApplicationEntity another) {
		// Subtracting positions gives the ordering: 2 against 5 yields -3, so the entry at 2 sorts
		// first, and equal positions yield 0.
		return (this.ShowPosition - another.getShowPosition());
	}

	public String getID() {
		return ID;
	}

	public int getShowPosition() {
		return ShowPosition;
	}

	public int getType() {
		return Type;
	}

	public void setID(String id) {
		this.ID = id;
	}

	public void setShowPosition(int showPosition) {
		this.ShowPosition = showPosition;
	}

	public void setType(int type) {
		this.Type = type;
	}

}
