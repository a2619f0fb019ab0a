/*
 * Checks the number field when it loses focus: the trimmed text goes through
 * StringUtils.isPhoneNumber and a toast flags a wrong format. Focus gained or an empty field
 * returns early, so nothing shows until a filled field is left.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.EditText;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.tool.StringUtils;

/**
 * 邀请一行的号码：离开输入框时检查格式，不对时提示
 */
class ContactsNumberFocusChangeListener implements View.OnFocusChangeListener {
	private final InvitationByContactsContentActivity activity;
	private final EditText numberEdit;

	ContactsNumberFocusChangeListener(InvitationByContactsContentActivity activity, EditText numberEdit) {
		this.activity = activity;
		this.numberEdit = numberEdit;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String number = numberEdit.getText().toString().trim();
		if (hasFocus || number.length() == 0) {
			return;
		}
		boolean valid = StringUtils.isPhoneNumber(number);
		if (!valid) {
			MyApplication.getInstance().showToast("电话号码输入格式错误！");
		}
	}
}
