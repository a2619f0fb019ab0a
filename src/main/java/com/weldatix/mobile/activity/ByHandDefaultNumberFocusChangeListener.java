/*
 * When the number field loses focus with non-empty text, checks it with the screen's
 * isValidContact, stores the outcome in the entity's flag, and shows a toast if it is invalid.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.EditText;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.InvitationEditextEntity;

/**
 * 邀请一行的号码：离开输入框时检查格式，不对时提示
 */
class ByHandDefaultNumberFocusChangeListener implements View.OnFocusChangeListener {
	private final InvitationByHand activity;
	private final EditText numberEdit;
	private final InvitationEditextEntity entity;

	ByHandDefaultNumberFocusChangeListener(InvitationByHand activity, EditText numberEdit, InvitationEditextEntity entity) {
		this.activity = activity;
		this.numberEdit = numberEdit;
		this.entity = entity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String number = numberEdit.getText().toString().trim();
		// Gaining focus or leaving the field empty keeps the flag unchanged, so clearing the field
		// does not reset an earlier result.
		if (hasFocus || number.length() == 0) {
			return;
		}
		boolean valid = activity.isValidContact(number);
		entity.setFlag(valid);
		if (!valid) {
			MyApplication.getInstance().showToast("手机号码或邮箱格式错误!");
		}
	}
}
