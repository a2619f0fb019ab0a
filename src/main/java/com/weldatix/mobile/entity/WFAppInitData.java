/*
 * Pairs an int m_Item1 with a WFAppInitDataVacation in m_Item2. Both are plain fields, set and
 * read directly.
 */
package com.weldatix.mobile.entity;

public class WFAppInitData {

	private int m_Item1;
	private WFAppInitDataVacation m_Item2;

	public int getM_Item1() {
		return m_Item1;
	}

	public WFAppInitDataVacation getM_Item2() {
		return m_Item2;
	}

	public void setM_Item1(int m_Item1) {
		this.m_Item1 = m_Item1;
	}

	public void setM_Item2(WFAppInitDataVacation m_Item2) {
		this.m_Item2 = m_Item2;
	}

}
