/*
 * Describes a group as a Serializable bean: id, name, description, GType and icon, a creator, an
 * int Join, an int member count, a list of GroupMember objects and a list of invite ids. Values
 * come in through the ten-argument constructor or the setters and go out unchanged through the
 * getters.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class GroupManageEntity implements Serializable {
	private final long serialVersionUID = 1421886658530629831L;
	private String ID;
	/**
	 * menberCount is a separate int, never derived from gmembers, so code that changes the member
	 * list must update the count itself if it relies on it.
	 */
	private int menberCount;
	private String Creator;
	/**
	 * Join is a raw int; the class gives it no meaning or range.
	 */
	private int Join;
	private String Name;
	private List<GroupMember> gmembers;
	private String Description;
	/**
	 * GType is kept as a String with no check on its value.
	 */
	private String GType;
	private String Icon;
	private List<String> inviteIds;

	public GroupManageEntity() {

	}

	/**
	 * Assigns each of the ten parameters to its matching field in order; both lists are stored by
	 * reference, not copied.
	 */
	public GroupManageEntity(String id, int menberCount, String creator, int join, String name,
			List<GroupMember> gmembers, String description, String gtype, String icon, List<String> inviteIds) {
		super();
		ID = id;
		this.menberCount = menberCount;
		Creator = creator;
		Join = join;
		Name = name;
		this.gmembers = gmembers;
		Description = description;
		GType = gtype;
		Icon = icon;
		this.inviteIds = inviteIds;
	}

	public String getCreator() {
		return Creator;
	}

	public String getDescription() {
		return Description;
	}

	public String getGType() {
		return GType;
	}

	/**
	 * Returns the stored list, so edits made through it change this group's members.
	 */
	public List<GroupMember> getGmembers() {
		return gmembers;
	}

	public String getID() {
		return ID;
	}

	public String getIcon() {
		return Icon;
	}

	public List<String> getInviteIds() {
		return inviteIds;
	}

	public int getJoin() {
		return Join;
	}

	public int getMenberCount() {
		return menberCount;
	}

	public String getName() {
		return Name;
	}

	public void setCreator(String creator) {
		Creator = creator;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setGType(String gtype) {
		GType = gtype;
	}

	public void setGmembers(List<GroupMember> gmembers) {
		this.gmembers = gmembers;
	}

	public void setID(String id) {
		ID = id;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public void setInviteIds(List<String> inviteIds) {
		this.inviteIds = inviteIds;
	}

	public void setJoin(int join) {
		Join = join;
	}

	public void setMenberCount(int menberCount) {
		this.menberCount = menberCount;
	}

	public void setName(String name) {
		Name = name;
	}

}
