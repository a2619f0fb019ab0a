/*
 * Opens the form screen for the related workflow instance that was tapped, passing its view URL
 * and process name as extras.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldatix.mobile.entity.WFInstRelationsEntity;

/**
 * 关联流程列表的一行：在表单页中打开该关联实例（其查看地址）
 */
class WorkFlowRelativeItemClickListener implements AdapterView.OnItemClickListener {
	private final WorkFlowRelativeList activity;

	WorkFlowRelativeItemClickListener(WorkFlowRelativeList activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used as the list index, which matches WorkFlowRelativeListAdapter because
		// its getItemId returns the position; tapping row 2 opens relations.get(2).
		WFInstRelationsEntity relation = activity.relations.get((int) id);
		Intent intent = new Intent(activity, WorkFlowFormView.class);
		intent.putExtra(WorkFlowFormView.PARAM_FORM_URL, relation.getViewUrl());
		intent.putExtra(WorkFlowFormView.PARAM_PROCNAME, relation.getProcName());
		activity.startActivity(intent);
	}
}
