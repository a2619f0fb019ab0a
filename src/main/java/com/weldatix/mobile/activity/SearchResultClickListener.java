/*
 * Opens WorkflowCustomSendActivity for the tapped search result, passing the process entity as the
 * "WorkflowReleanceEntity" extra. It uses startActivity, so no result comes back.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.entity.WFProcNameEntity;

/**
 * 搜索结果的一行：与列表的行一样，打开该流程的发起界面
 */
class SearchResultClickListener implements View.OnClickListener {
	private final WorkFlowSelectUsesActivity activity;
	private final WFProcNameEntity entity;

	SearchResultClickListener(WorkFlowSelectUsesActivity activity, WFProcNameEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, WorkflowCustomSendActivity.class);
		intent.putExtra("WorkflowReleanceEntity", entity);
		activity.startActivity(intent);
	}
}
