/*
 * Handles the manual invitation screen's three buttons: return closes the screen, add appends a
 * row up to the activity's maxMembers, and confirm rebuilds the invitee list from the rows and
 * starts the invitation.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.EditText;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.InvitationPersonEntity;
import com.weldatix.mobile.tool.StringUtils;

/**
 * 手动邀请页的点击：返回、添加一行（最多50行）、确定（检查每一行后发出邀请）
 */
class ByHandClickListener implements View.OnClickListener {
	private final InvitationByHand activity;

	ByHandClickListener(InvitationByHand activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			activity.finish();
			break;
		case R.id.rl_addcontacts:
			if (activity.rows.size() >= activity.maxMembers) {
				MyApplication.getInstance().showToast("最多只能添加50个成员!");
			} else {
				activity.addMemberRow();
			}
			break;
		case R.id.rlyt_contactchecked_confirm:
			// The list is cleared first, so pressing confirm again rebuilds it instead of adding
			// duplicates.
			activity.invitees.clear();
			for (int i = 0; i < activity.rows.size(); i++) {
				EditText[] row = activity.rows.get(i);
				String name = row[0].getText().toString().trim();
				String number = row[1].getText().toString().trim();
				String department = row[2].getText().toString().trim();
				// Rows with all three fields empty are skipped, but a partly filled row stops the
				// whole confirm, e.g. a name and number without a department.
				if (name.length() == 0 && number.length() == 0 && department.length() == 0) {
					continue;
				}
				if (StringUtils.isBlank(name) || StringUtils.isBlank(number) || StringUtils.isBlank(department)) {
					MyApplication.getInstance().showToast("请填写好每个成员的完整信息!");
					return;
				}
				// One invalid number also stops the confirm, so nothing is sent until every
				// non-empty row passes.
				if (!activity.isValidContact(number)) {
					MyApplication.getInstance().showToast("手机号码或邮箱格式错误!");
					return;
				}
				InvitationPersonEntity entity = new InvitationPersonEntity();
				entity.setName(name);
				entity.setNumber(number);
				entity.setDepartment(department);
				// Slot 3 of the row holds the department id sent as the position-or-org id, and
				// checkBoxes.get(i) relies on sharing row i's index.
				entity.setPosOrOrgID(row[3].getText().toString());
				// 勾选为部门负责人时按岗位邀请为false，与通讯录邀请页相同
				entity.setPosition(!activity.checkBoxes.get(i).isChecked());
				activity.invitees.add(entity);
			}
			// E.g. three rows with one blank and two complete give two invitees; if every row is
			// blank, the list is empty and this toast shows.
			if (activity.invitees.size() == 0) {
				MyApplication.getInstance().showToast("请添加至少一个成员!");
				return;
			}
			activity.startInvite();
			break;
		default:
			break;
		}
	}
}
