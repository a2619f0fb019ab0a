/*
 * Removes one share user from the edit activity's three parallel collections, then asks the
 * activity to redraw the share-user strip.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 去掉一个共享人
 */
public class ShareUserDeleteClickListener implements View.OnClickListener {
	private final ReportEditActivity activity;
	private final String[] item;

	public ShareUserDeleteClickListener(ReportEditActivity activity, String[] item, View itemView) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The row is matched by its array, the id by element 0 and the name by element 2;
		// refreshShareUsers runs last so it sees all three removals.
		activity.shareUserRows.remove(item);
		activity.shareUserIds.remove(item[0]);
		activity.shareUserNames.remove(item[2]);
		activity.refreshShareUsers();
	}
}
