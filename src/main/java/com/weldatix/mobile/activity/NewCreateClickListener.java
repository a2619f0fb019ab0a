/*
 * Only reveals the activity's chooser view; the day and week listeners hide it again when one is
 * picked.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 新建：弹出写日报/写周报的选择
 */
public class NewCreateClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public NewCreateClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.editDeleteDialog.setVisibility(View.VISIBLE);
	}
}
