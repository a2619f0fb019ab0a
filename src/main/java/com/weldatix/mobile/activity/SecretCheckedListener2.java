/*
 * Selecting plain secrecy unchecks full secrecy. Unchecking it changes nothing.
 */
package com.weldatix.mobile.activity;

import android.widget.CompoundButton;

/**
 * 新建群组页：选中“保密”时取消“完全保密”
 */
class SecretCheckedListener2 implements CompoundButton.OnCheckedChangeListener {
	private final GroupNewActivity activity;

	SecretCheckedListener2(GroupNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.allSecretRadio.setChecked(false);
		}
	}
}
