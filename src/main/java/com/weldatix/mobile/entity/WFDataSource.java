/*
 * Groups two strings with a list of WFDataSourceValue entries. The list getter returns the same
 * reference the setter stored, so changes made through either one are shared.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class WFDataSource {

	private String m_Item1;
	private String m_Item2;
	private List<WFDataSourceValue> m_Item3;

	public String getM_Item1() {
		return m_Item1;
	}

	public String getM_Item2() {
		return m_Item2;
	}

	public List<WFDataSourceValue> getM_Item3() {
		return m_Item3;
	}

	public void setM_Item1(String item1) {
		m_Item1 = item1;
	}

	public void setM_Item2(String item2) {
		m_Item2 = item2;
	}

	public void setM_Item3(List<WFDataSourceValue> item3) {
		m_Item3 = item3;
	}

}
