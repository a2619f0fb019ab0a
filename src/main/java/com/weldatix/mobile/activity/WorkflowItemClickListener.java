/*
 * Opens the read-only copy detail screen for the single workflow this listener was built with,
 * whichever view is clicked.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.entity.TaskWorkflowEntity;

/**
 * 点相关流程：只读打开流程实例(抄送详情页)
 */
public class WorkflowItemClickListener implements View.OnClickListener {
	private final TaskWorkflowActivity activity;
	private final TaskWorkflowEntity workflow;

	public WorkflowItemClickListener(TaskWorkflowActivity activity, TaskWorkflowEntity workflow) {
		this.activity = activity;
		this.workflow = workflow;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WorkFlowReceiveDetail.class);
		// String.valueOf stores the process instance ID as a String extra whatever type the entity
		// returns, so 1024 becomes "1024".
		intent.putExtra(WorkFlowReceiveDetail.PARAM_PROCID, String.valueOf(workflow.getProcInstID()));
		activity.startActivity(intent);
	}
}
