/*
 * On click, flags the workflow selection screen as changed and hands this row's entity to that
 * screen's deselectEntity.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.entity.WFProcNameEntity;

/**
 * 编辑时其他流程行的加入按钮：该流程加到常用流程的最前面
 */
class AddClickListener implements View.OnClickListener {
	private final WorkFlowSelectUsesActivity activity;
	private final WFProcNameEntity entity;

	AddClickListener(WorkFlowSelectUsesActivity activity, WFProcNameEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	public void onClick(View v) {
		activity.changed = true;
		activity.deselectEntity(entity);
	}
}
