/*
 * Toggles one person's selection in the report filter, using the marker image's visibility as the
 * selection state and mirroring it into the activity's selectedUsers.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.ImageView;
import com.weldatix.mobile.entity.ReportShareEntity;

/**
 * 点人员头像：切换该人的选中标记，选中的人记在selectedUsers；全部选中时allSelected
 */
public class PersonnelOneOfOneListener implements View.OnClickListener {
	private final ReportActivity activity;
	private final ImageView marker;
	private final ReportShareEntity user;

	public PersonnelOneOfOneListener(ReportActivity activity, ImageView marker, ReportShareEntity user) {
		this.activity = activity;
		this.marker = marker;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		// A visible marker means selected, so a tap on a selected person deselects them and a tap
		// on an unselected person selects them.
		if (marker.getVisibility() == View.VISIBLE) {
			// INVISIBLE rather than GONE keeps the avatar row layout unchanged.
			marker.setVisibility(View.INVISIBLE);
			activity.selectedUsers.remove(user);
			activity.markNotAllSelected();
		} else {
			marker.setVisibility(View.VISIBLE);
			activity.selectedUsers.add(user);
			// After every add the activity is asked to recheck its all-selected state.
			activity.markAllSelected();
		}
	}
}
