/*
 * Keeps the relevance selection screen's selectedItems in step with the checkbox on one row.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.entity.WorkflowReleanceEntity;

/**
 * 关联流程选择列表的选中框：按其状态选中或取消该实例
 */
class CheckBoxClickListener implements View.OnClickListener {
	private final WorkflowSelectRelevanceActivity activity;
	private final WorkflowReleanceEntity entity;
	private final ViewHolder holder;

	CheckBoxClickListener(WorkflowSelectRelevanceActivity activity, WorkflowReleanceEntity entity, ViewHolder holder) {
		this.activity = activity;
		this.entity = entity;
		this.holder = holder;
	}

	public void onClick(View v) {
		// A CheckBox has already toggled when onClick runs, so its current state is the user's new
		// choice.
		select(activity, entity, holder, holder.checkBox.isChecked());
	}

	/**
	 * Static so other callers can set a state directly: it sets the box, adds the entity only if
	 * absent so there are no duplicates, and removes it by equals when unchecked.
	 */
	static void select(WorkflowSelectRelevanceActivity activity, WorkflowReleanceEntity entity, ViewHolder holder, boolean checked) {
		holder.checkBox.setChecked(checked);
		if (checked && !activity.selectedItems.contains(entity))
			activity.selectedItems.add(entity);
		else if (!checked)
			activity.selectedItems.remove(entity);
	}
}
