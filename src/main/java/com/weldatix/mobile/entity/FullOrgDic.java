/*
 * Pairs an organization id with a total person count, set through the two-argument constructor or
 * through setters.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class FullOrgDic implements Serializable
{
	private final long serialVersionUID = -6060072329359986710L;
	private String OrgID;
	private int TotalPersons;

	public FullOrgDic()
	{

	}

	/**
	 * key becomes OrgID and value becomes TotalPersons; the no-argument form leaves OrgID null and
	 * the count at 0.
	 */
	public FullOrgDic(String key, int value)
	{
		OrgID = key;
		TotalPersons = value;
	}

	public String getOrgID()
	{
		return OrgID;
	}

	public int getTotalPersons()
	{
		return TotalPersons;
	}

	public void setOrgID(String OgID)
	{
		this.OrgID = OgID;
	}

	public void setTotalPersons(int value)
	{
		this.TotalPersons = value;
	}
}
