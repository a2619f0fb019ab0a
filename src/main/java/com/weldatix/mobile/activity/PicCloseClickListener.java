/*
 * Drops a pending attachment from the new report and redraws the attachment views so the removed
 * thumbnail disappears.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import com.weldatix.mobile.entity.NewReportAttchEntity;

/**
 * 去掉一个待上传的附件
 */
public class PicCloseClickListener implements View.OnClickListener {
	private final ReportNewActivity activity;
	private final NewReportAttchEntity entry;

	public PicCloseClickListener(ReportNewActivity activity, NewReportAttchEntity entry) {
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		// The entry is removed by identity or equality of the stored object, so one listener must
		// be bound to each attachment entry.
		activity.attachments.remove(entry);
		activity.refreshAttachViews();
	}
}
