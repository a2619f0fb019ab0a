/*
 * Receives the chosen agent from the selector view and stores its id on the send screen, replacing
 * any earlier choice.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.ui.AgentSelectView;

/**
 * 转办人选好后记下其ID，提交时发送
 */
class AgentCallback implements AgentSelectView.AgentListener {
	private final WorkflowCustomSendActivity activity;

	AgentCallback(WorkflowCustomSendActivity activity) {
		this.activity = activity;
	}

	public void onAgentSelected(String agentId) {
		activity.agentId = agentId;
	}
}
