/*
 * Shows or hides the two secrecy options with the secret switch. When the switch turns on with
 * neither option chosen, full secrecy is selected, so SaveDescriptionTask will send "1" rather
 * than fall back to the stored type.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 群组详情页的保密开关：打开时显示两种保密方式（默认完全保密）
 */
class SecretCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final GroupDetailsActivity activity;

	SecretCheckedListener(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Turning the switch off only hides the options and leaves them checked; the saved type is
		// still "0", because the switch decides that first.
		activity.hideItemsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		if (isChecked && !activity.secretRadio.isChecked() && !activity.allSecretRadio.isChecked()) {
			activity.allSecretRadio.setChecked(true);
		}
	}
}
