/*
 * Adds nothing to its base class. Deleting a newly added invite row removes it from rows,
 * checkBoxes and its parent layout exactly as for a default row.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * 邀请新增行的删除：与默认行相同(见ContactsDeleteMemberClickListener)
 */
class ContactsAddedDeleteMemberClickListener extends ContactsDeleteMemberClickListener {

	ContactsAddedDeleteMemberClickListener(InvitationByContactsContentActivity activity, View view, EditText[] fields, CheckBox checkBox) {
		super(activity, view, fields, checkBox);
	}
}
