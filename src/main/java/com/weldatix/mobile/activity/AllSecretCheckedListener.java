/*
 * Keeps two options exclusive in one direction: checking this box unchecks the secret radio, while
 * unchecking it leaves the radio as it is.
 */
package com.weldatix.mobile.activity;

import android.widget.CompoundButton;

/**
 * 新建群组页：选中“完全保密”时取消“保密”
 */
class AllSecretCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final GroupNewActivity activity;

	AllSecretCheckedListener(GroupNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.secretRadio.setChecked(false);
		}
	}
}
