/*
 * Pairs an EditText widget with a boolean flag; both are stored as given and exposed through
 * getters and setters.
 */
package com.weldatix.mobile.entity;

import android.widget.EditText;

import java.io.Serializable;

public class InvitationEditextEntity implements Serializable {

	private final long serialVersionUID = -5631597442475238725L;
	
	private EditText edtext;
	private boolean flag;
	
	public InvitationEditextEntity(){
		
	}
	
	/**
	 * The widget is kept by reference; the no-argument constructor leaves it null and the flag
	 * false.
	 */
	public InvitationEditextEntity(EditText edtext, boolean flag) {
		super();
		this.edtext = edtext;
		this.flag = flag;
	}
	
	public EditText getEdtext() {
		return edtext;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
	public void setEdtext(EditText edtext) {
		this.edtext = edtext;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
}
