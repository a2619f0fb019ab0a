/*
 * Lets a tap anywhere on a department row flip that row's checkbox; toggle fires any
 * checked-change listener on the box, just as a direct tap would.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * 完善组织页一行的点击：切换该部门的勾选
 */
class ItemClickListener3 implements View.OnClickListener {
	private final ImproveOrganizationActivity activity;
	private final CheckBox checkBox;

	ItemClickListener3(ImproveOrganizationActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		checkBox.toggle();
	}
}
