/*
 * Holds one form entry: control kind, key, title and a value typed as Object, so readers must
 * check or cast the value to its real type.
 */
package com.weldatix.mobile.entity;

public class WFFormsEntity {

	private String Control;
	private String eKey;
	private String Title;
	private Object Value;

	public String getControl() {
		return Control;
	}

	public String getTitle() {
		return Title;
	}

	public Object getValue() {
		return Value;
	}

	public String geteKey() {
		return eKey;
	}

	public void setControl(String control) {
		Control = control;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setValue(Object value) {
		Value = value;
	}

	public void seteKey(String eKey) {
		this.eKey = eKey;
	}

	
}
