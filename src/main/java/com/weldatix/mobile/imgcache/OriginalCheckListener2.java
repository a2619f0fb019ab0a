/*
 * Reacts to nothing on check changes; DoneClickListener reads the original checkbox itself when
 * the selection is confirmed.
 */
package com.weldatix.mobile.imgcache;

import android.widget.CompoundButton;

/**
 * 选图界面的"原图"勾选：完成时DoneClickListener读它的状态，勾选本身不改别的
 */
class OriginalCheckListener2 implements CompoundButton.OnCheckedChangeListener {

	OriginalCheckListener2(ShowImageActivity activity) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
