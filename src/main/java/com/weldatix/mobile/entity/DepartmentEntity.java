/*
 * Describes a department by id and name, with a flag for whether it has a chief-manager position
 * and that position's name.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class DepartmentEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String id; // 部门ID
	private String name; // 部门名称
	private boolean isPrincipal; // 是否有正主管岗位
	private String principalName; // 岗位名称
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPrincipalName() {
		return principalName;
	}
	
	/**
	 * The isPrincipal field is exposed through isPrincipal() and setPrincipal(), so the bean
	 * property name is principal.
	 */
	public boolean isPrincipal() {
		return isPrincipal;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPrincipal(boolean isPrincipal) {
		this.isPrincipal = isPrincipal;
	}
	
	/**
	 * principalName is independent of the flag; setting one does not change the other.
	 */
	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}
	
}
