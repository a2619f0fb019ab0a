/*
 * Holds an agent's id and name, together with a user id and name and an organization id and name,
 * all as strings.
 */
package com.weldatix.mobile.entity;

public class WFAgent {

	/**
	 * Each id is stored apart from its name, so setting AgentID does not change AgentName. Callers
	 * must set both halves of a pair together.
	 */
	private String AgentID;
	private String AgentName;
	private String OrgID;
	private String OrgName;
	private String UserID;
	private String UserName;

	public String getAgentID() {
		return AgentID;
	}

	public String getAgentName() {
		return AgentName;
	}

	public String getOrgID() {
		return OrgID;
	}

	public String getOrgName() {
		return OrgName;
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setAgentID(String agentID) {
		AgentID = agentID;
	}

	public void setAgentName(String agentName) {
		AgentName = agentName;
	}

	public void setOrgID(String orgID) {
		OrgID = orgID;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

}
