/*
 * Carries one data-source entry: identifier, parent identifier, sort index, display text and
 * value, all set freely with no checks.
 */
package com.weldatix.mobile.entity;

public class WFDataSourceValue {
	private String ID;
	private String ParentID;
	/**
	 * An int that reads 0 when never set; this class defines no ordering, so code that sorts
	 * entries must compare it itself.
	 */
	private int SortIndex;
	private String Text;
	private String Value;

	public String getID() {
		return ID;
	}

	public String getParentID() {
		return ParentID;
	}

	public int getSortIndex() {
		return SortIndex;
	}

	public String getText() {
		return Text;
	}

	public String getValue() {
		return Value;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public void setSortIndex(int sortIndex) {
		SortIndex = sortIndex;
	}

	public void setText(String text) {
		Text = text;
	}

	public void setValue(String value) {
		Value = value;
	}

}
