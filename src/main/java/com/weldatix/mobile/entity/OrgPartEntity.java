/*
 * Holds an int type code beside an Object payload; nothing here links the two, so any cast of
 * typeObj rests on how the caller reads type.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class OrgPartEntity implements Serializable {
	
	/**
	 * 工作报告组件
	 */
	private final long serialVersionUID = 4750764192749155082L;
	private int type;
	private Object typeObj;
	
	public int getType() {
		return type;
	}
	public Object getTypeObj() {
		return typeObj;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setTypeObj(Object typeObj) {
		this.typeObj = typeObj;
	}
	
	
}
