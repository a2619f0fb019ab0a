/*
 * Holds an item's int kindid, tips and imageid and its appname, set either all at once through the
 * constructor or one at a time through setters.
 */
package com.weldatix.mobile.entity;

public class ApplicationItem {

	private int kindid;
	private int tips;
	private String appname;
	private int imageid;

	public ApplicationItem() {
		super();
	}

	/**
	 * Sets all four fields in one call; the no-argument constructor leaves the ints at 0 and
	 * appname null.
	 */
	public ApplicationItem(int kindid, int tips, String appname, int imageid) {
		super();
		this.kindid = kindid;
		this.tips = tips;
		this.appname = appname;
		this.imageid = imageid;
	}

	public String getAppname() {
		return appname;
	}

	public int getImageid() {
		return imageid;
	}

	public int getKindid() {
		return kindid;
	}

	public int getTips() {
		return tips;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setImageid(int imageid) {
		this.imageid = imageid;
	}

	public void setKindid(int kindid) {
		this.kindid = kindid;
	}

	public void setTips(int tips) {
		this.tips = tips;
	}
}
