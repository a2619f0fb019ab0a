/*
 * Toggles selection of one workflow instance when its row is tapped, passing the opposite of the
 * checkbox's current state to CheckBoxClickListener.select, so row taps and checkbox taps share
 * one path.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.entity.WorkflowReleanceEntity;

/**
 * 关联流程选择列表的一行：切换该实例的选中
 */
class ItemClickListener implements View.OnClickListener {
	private final WorkflowSelectRelevanceActivity activity;
	private final WorkflowReleanceEntity entity;
	private final ViewHolder holder;

	ItemClickListener(WorkflowSelectRelevanceActivity activity, WorkflowReleanceEntity entity, ViewHolder holder) {
		this.activity = activity;
		this.entity = entity;
		this.holder = holder;
	}

	public void onClick(View v) {
		CheckBoxClickListener.select(activity, entity, holder, !holder.checkBox.isChecked());
	}
}
