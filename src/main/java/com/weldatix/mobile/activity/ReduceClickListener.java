/*
 * Handles the remove button on a frequent-process row while editing: the list is marked as changed
 * and the entry is handed to the activity's selectEntity.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.entity.WFProcNameEntity;

/**
 * 编辑时常用流程行的移出按钮：该流程回到其他流程
 */
class ReduceClickListener implements View.OnClickListener {
	private final WorkFlowSelectUsesActivity activity;
	private final WFProcNameEntity entity;

	ReduceClickListener(WorkFlowSelectUsesActivity activity, WFProcNameEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	public void onClick(View v) {
		// The changed flag is set before delegating.
		activity.changed = true;
		activity.selectEntity(entity);
	}
}
