/*
 * Pairs a Count with a PersonFullInfo array; Count is stored separately, not derived from the
 * array length.
 */
package com.weldatix.mobile.common.sdk;

public class PersonFullList {
	private int Count;
	private PersonFullInfo[] List;
	
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public PersonFullInfo[] getList() {
		return List;
	}
	public void setList(PersonFullInfo[] list) {
		List = list;
	}
}
