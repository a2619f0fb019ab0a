/*
 * Groups the views of one row in the related-workflow selection list (title text, divider line,
 * check box and their layouts) with the owning activity, which is fixed at construction.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 关联流程选择列表的一行：标题和选中框
 */
class ViewHolder {
	final WorkflowSelectRelevanceActivity activity;
	RelativeLayout contentLayout, checkLayout;
	TextView contentText;
	View topLine;
	CheckBox checkBox;

	ViewHolder(WorkflowSelectRelevanceActivity activity) {
		this.activity = activity;
	}
}
