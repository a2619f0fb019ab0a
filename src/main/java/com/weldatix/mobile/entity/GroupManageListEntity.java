/*
 * Wraps a list of GroupManageEntity groups, stored and returned by reference; the no-argument
 * constructor leaves the list null until setEntitys is called.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class GroupManageListEntity implements Serializable {
	private final long serialVersionUID = -2571950795341897526L;
	private List<GroupManageEntity> entitys;

	public GroupManageListEntity() {

	}

	public GroupManageListEntity(List<GroupManageEntity> entitys) {
		super();
		this.entitys = entitys;
	}

	public List<GroupManageEntity> getEntitys() {
		return entitys;
	}

	public void setEntitys(List<GroupManageEntity> entitys) {
		this.entitys = entitys;
	}

}
