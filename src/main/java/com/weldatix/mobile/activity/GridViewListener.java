/*
 * When a grid field gains a row, focuses the row's first cell, and shows the keyboard only if
 * focus was actually granted.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.ui.GridFieldView;

/**
 * 表格字段加了一行后，光标移到新行的第一格并弹出键盘
 */
class GridViewListener implements GridFieldView.GridListener {
	private final WorkflowCustomSendActivity activity;

	GridViewListener(WorkflowCustomSendActivity activity) {
		this.activity = activity;
	}

	public void onRowAdded(View firstCell) {
		if (firstCell.requestFocus())
			activity.showSoftInput();
	}
}
