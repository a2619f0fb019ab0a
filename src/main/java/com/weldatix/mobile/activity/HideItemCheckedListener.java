/*
 * Shows the two secrecy option rows while the secret checkbox is checked, and hides them so they
 * take no space while it is unchecked.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 新建群组页的保密开关：打开时显示两种保密方式
 */
class HideItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final GroupNewActivity activity;

	HideItemCheckedListener(GroupNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.hideItems.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
}
