/*
 * Groups the four text views and two layouts of one related-workflow row, so they are looked up
 * once and then reused.
 */
package com.weldatix.mobile.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 相关流程的一行的控件
 */
public class WorkflowItemHolder {
	TextView titleView, fromView, procNameView, timeView;
	LinearLayout splitBar, statusLayout;

	public WorkflowItemHolder(TaskWorkflowActivity activity) {
	}
}
