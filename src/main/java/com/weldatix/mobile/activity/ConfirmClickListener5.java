/*
 * Confirm button of the contact-invite list, branching on the activity's fromType.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.content.Intent;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.InvitationPersonEntity;

import java.util.ArrayList;

/**
 * 通讯录邀请页的确定：邀请时打开编辑页（补全部门后发出），推荐时直接发出
 */
class ConfirmClickListener5 implements View.OnClickListener {
	private final InvitationByContactsActivity activity;

	ConfirmClickListener5(InvitationByContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any fromType other than 1 submits at once; only type 1 checks for an empty selection and
		// goes through the editing screen.
		if (activity.fromType != 1) {
			activity.submitInvite();
		} else if (activity.selectedContacts.size() == 0) {
			MyApplication.getInstance().showToast("请至少选择一个联系人！");
		} else {
			for (InvitationPersonEntity person : activity.selectedContacts) {
				if (person.getNumber() != null) {
					// Numbers are trimmed and stripped of spaces in place, so '138 0000 1111'
					// becomes '13800001111'. This also changes the entries held in
					// selectedContacts.
					person.setNumber(person.getNumber().trim().replace(" ", ""));
				}
			}
			Intent intent = new Intent(activity, InvitationByContactsContentActivity.class);
			// The selection is passed as a fresh ArrayList; the result comes back with request
			// code 50.
			intent.putExtra(InvitationByContactsContentActivity.inviteListKey,
					new ArrayList<InvitationPersonEntity>(activity.selectedContacts));
			activity.startActivityForResult(intent, 50);
		}
	}
}
