/*
 * Handles department selection for the default row with the added row's behavior: the row is found
 * by its department field and the organization screen is opened.
 */
package com.weldatix.mobile.activity;

import android.widget.CheckBox;
import android.widget.EditText;

/**
 * 邀请默认行的选择部门：与新增行相同(见ByHandAddedSelectDepartmentClickListener)
 */
class ByHandDefaultSelectDepartmentClickListener extends ByHandAddedSelectDepartmentClickListener {

	ByHandDefaultSelectDepartmentClickListener(InvitationByHand activity, EditText departEdit, EditText nameEdit, EditText departmentIdEdit, CheckBox checkBox) {
		super(activity, departEdit, nameEdit, departmentIdEdit, checkBox);
	}
}
