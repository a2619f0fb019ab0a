/*
 * Reacts to nothing on check changes; DoneClickListener2 reads the original checkbox itself when
 * the photo is confirmed.
 */
package com.weldatix.mobile.imgcache;

import android.widget.CompoundButton;

/**
 * 拍照界面的"原图"勾选：完成时DoneClickListener2读它的状态，勾选本身不改别的
 */
class OriginalCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	OriginalCheckedChangeListener(CameraImageActivity activity) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
