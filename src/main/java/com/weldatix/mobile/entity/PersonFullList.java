/*
 * Holds an array of PersonFullInfo with a separate Count; nothing here ties Count to the array's
 * length.
 */
package com.weldatix.mobile.entity;

public class PersonFullList {
	private PersonFullInfo[] List;
	private int Count;
	
	public int getCount() {
		return Count;
	}
	public PersonFullInfo[] getList() {
		return List;
	}
	public void setCount(int count) {
		Count = count;
	}
	public void setList(PersonFullInfo[] list) {
		List = list;
	}
	
	
}
