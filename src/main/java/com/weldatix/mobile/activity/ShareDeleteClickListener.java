/*
 * Removes one sharer. The entry array holds the id at index 0 and the user name at index 2, and
 * they are removed from the three collections before the share views are redrawn.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 去掉一个共享人
 */
public class ShareDeleteClickListener implements View.OnClickListener {
	private final ReportNewActivity activity;
	private final String[] share;

	public ShareDeleteClickListener(ReportNewActivity activity, String[] share, View itemView) {
		this.activity = activity;
		this.share = share;
	}

	@Override
	public void onClick(View v) {
		// Arrays compare by identity, so this only removes the entry if share is the same array
		// instance held in shareEntries.
		activity.shareEntries.remove(share);
		activity.shareIds.remove(share[0]);
		activity.shareUserNames.remove(share[2]);
		activity.refreshShareViews();
	}
}
