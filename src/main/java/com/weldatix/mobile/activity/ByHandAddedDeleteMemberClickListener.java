/*
 * Removes one input row from the manual invitation screen, taking out its field array, its
 * checkbox and its view.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * 邀请一行的删除：去掉这一行和它的输入框
 */
class ByHandAddedDeleteMemberClickListener implements View.OnClickListener {
	private final InvitationByHand activity;
	private final View view;
	private final EditText[] fields;
	private final CheckBox checkBox;

	ByHandAddedDeleteMemberClickListener(InvitationByHand activity, View view, EditText numberEdit, EditText[] fields, CheckBox checkBox) {
		this.activity = activity;
		this.view = view;
		this.fields = fields;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		// rows and checkBoxes are read by the same index on confirm, so both entries must be
		// removed together to stay aligned; both removals match by identity.
		activity.rows.remove(fields);
		activity.checkBoxes.remove(checkBox);
		((ViewGroup) view.getParent()).removeView(view);
	}
}
