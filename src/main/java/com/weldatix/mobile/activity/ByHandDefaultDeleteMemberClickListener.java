/*
 * Handles delete for the default row with the added row's behavior unchanged: the row's fields,
 * checkbox and view are removed.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * 邀请默认行的删除：与新增行相同(见ByHandAddedDeleteMemberClickListener)
 */
class ByHandDefaultDeleteMemberClickListener extends ByHandAddedDeleteMemberClickListener {

	ByHandDefaultDeleteMemberClickListener(InvitationByHand activity, View view, EditText numberEdit, EditText[] fields, CheckBox checkBox) {
		super(activity, view, numberEdit, fields, checkBox);
	}
}
