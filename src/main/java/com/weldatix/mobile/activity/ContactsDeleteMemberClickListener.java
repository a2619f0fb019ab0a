/*
 * Removing a row drops its field array and checkbox from the activity's two lists and detaches the
 * row view from its parent. remove matches the array by identity, since arrays do not override
 * equals.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * 邀请一行的删除：去掉这一行和它的输入框
 */
class ContactsDeleteMemberClickListener implements View.OnClickListener {
	private final InvitationByContactsContentActivity activity;
	private final View view;
	private final EditText[] fields;
	private final CheckBox checkBox;

	ContactsDeleteMemberClickListener(InvitationByContactsContentActivity activity, View view, EditText[] fields, CheckBox checkBox) {
		this.activity = activity;
		this.view = view;
		this.fields = fields;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		activity.rows.remove(fields);
		activity.checkBoxes.remove(checkBox);
		((ViewGroup) view.getParent()).removeView(view);
	}
}
