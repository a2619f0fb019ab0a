/*
 * Holds one group in a post's publish scope as Gson reads it from the server: an ID, a display
 * name, a lock type and an icon path, with nothing beyond plain accessors.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 看看发布范围的群组(Gson解析)
 */
public class GroupEntity implements Serializable {

	/**
	 * Fixes the serialized form of this Serializable class, so instances written by one build can
	 * be read back by another as long as the fields still match.
	 */
	private static final long serialVersionUID = -2385521470691653928L;

	private String ID;
	private String Name;
	private int GType;// 0公开，1、2加锁
	private String Icon;// 图标相对地址

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getGType() {
		return GType;
	}
	public void setGType(int gType) {
		GType = gType;
	}
	public String getIcon() {
		return Icon;
	}
}
