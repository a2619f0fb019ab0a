/*
 * Pairs a department's ID and name with the Android views that show it: two CheckBox widgets and a
 * RelativeLayout row. The getters return the very widget objects that were set, so reading or
 * changing a check state acts on those live views rather than on a copy held here.
 */
package com.weldatix.mobile.entity;

import android.widget.CheckBox;
import android.widget.RelativeLayout;

public class SelectDepartmentEntity {

	private String departmentId;//部门ID
	private String departmentName;//部门名称
	/**
	 * Both CheckBox references are declared together and start null, like rel, so a setter must
	 * run before any call on them.
	 */
	private CheckBox checkBox_department,checkBox_fzr;
	private RelativeLayout rel;
	
	public String getDepartmentId() {
		return departmentId;
	}
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public CheckBox getCheckBox_department() {
		return checkBox_department;
	}
	public void setCheckBox_department(CheckBox checkBox_department) {
		this.checkBox_department = checkBox_department;
	}
	public CheckBox getCheckBox_fzr() {
		return checkBox_fzr;
	}
	public void setCheckBox_fzr(CheckBox checkBox_fzr) {
		this.checkBox_fzr = checkBox_fzr;
	}
	public RelativeLayout getRel() {
		return rel;
	}
	public void setRel(RelativeLayout rel) {
		this.rel = rel;
	}
}
