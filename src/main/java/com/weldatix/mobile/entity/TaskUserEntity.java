/*
 * Describes a user as seen in tasks: id, name, organization name and a head image string, each set
 * and read directly.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 任务用户 实体
 */
public class TaskUserEntity implements Serializable {
	private final long serialVersionUID = 6702789478753554977L;
	/**
	 * HeadImage is kept as a string; this class neither loads nor checks it.
	 */
	private String HeadImage;
	private String ID;
	private String Name;
	private String OrgName;

	public TaskUserEntity() {

	}

	public String getHeadImage() {
		return HeadImage;
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

}
