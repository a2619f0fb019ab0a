/*
 * Toggles the delete button inside one attendee's avatar view: a visible button becomes gone, and
 * any other state becomes visible.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.R;

/**
 * 点参与人头像：显示或隐藏它的删除按钮
 */
public class AttendeeItemClickListener implements View.OnClickListener {
	private final View item;

	public AttendeeItemClickListener(ScheduleEditActivity activity, String[] participant, View item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		View delete = item.findViewById(R.id.btn_delete);
		delete.setVisibility(delete.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
