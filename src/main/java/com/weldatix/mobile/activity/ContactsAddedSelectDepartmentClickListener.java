/*
 * Adds nothing to its base class: a newly added row records its index, opens
 * ImproveOrganizationActivity and receives the department result the same way an existing row
 * does.
 */
package com.weldatix.mobile.activity;

import android.widget.CheckBox;
import android.widget.EditText;

/**
 * 通讯录邀请新增行的选择部门：与已有行相同(见ContactsSelectDepartmentClickListener)
 */
class ContactsAddedSelectDepartmentClickListener extends ContactsSelectDepartmentClickListener {

	ContactsAddedSelectDepartmentClickListener(InvitationByContactsContentActivity activity, EditText departEdit, EditText departmentIdEdit, EditText nameEdit, CheckBox checkBox) {
		super(activity, departEdit, departmentIdEdit, nameEdit, checkBox);
	}
}
