/*
 * Carries the two values sent when submitting an agent: the agent id string and an int agent type,
 * which starts at 0.
 */
package com.weldatix.mobile.entity;

/**
 * 此实体结构用于对接口的访问提交
 */
public class WFAgentSubmitVO {

	private String AgentID;
	private int AgentType;

	public String getAgentID() {
		return AgentID;
	}

	public int getAgentType() {
		return AgentType;
	}

	public void setAgentID(String agentID) {
		AgentID = agentID;
	}

	public void setAgentType(int agentType) {
		AgentType = agentType;
	}

}
