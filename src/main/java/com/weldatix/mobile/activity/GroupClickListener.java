/*
 * Dispatches clicks on the group details page by view ID. Return, save and close always go through
 * to the activity. The secret toggle and the two secrecy options react only when the user manages
 * the group.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.CheckBox;

import com.weldatix.mobile.R;

/**
 * 群组详情页的点击：返回（带结果）、保存、保密设置、两种保密方式、关闭/退出/撤销管理员
 */
class GroupClickListener implements View.OnClickListener {
	private final GroupDetailsActivity activity;

	GroupClickListener(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Join values 0 and 2 mark the user as a manager; any other value leaves the secrecy
		// controls untouched.
		boolean manager = activity.groupEntity.getJoin() == 0 || activity.groupEntity.getJoin() == 2;
		switch (v.getId()) {
		case R.id.rl_return:
			activity.finishWithResult();
			break;
		case R.id.btn_send:
			activity.saveDescription();
			break;
		case R.id.rl_set_secret_group:
			if (manager) {
				((CheckBox) activity.findViewById(R.id.cb_secret)).toggle();
			}
			break;
		case R.id.rl_secret:
			if (manager) {
				// The two radios are set by hand as a pair, so exactly one stays checked after
				// either row is tapped.
				activity.secretRadio.setChecked(true);
				activity.allSecretRadio.setChecked(false);
			}
			break;
		case R.id.rl_all_secret:
			if (manager) {
				activity.allSecretRadio.setChecked(true);
				activity.secretRadio.setChecked(false);
			}
			break;
		case R.id.rl_close_group:
			activity.closeGroupRequest();
			break;
		default:
			break;
		}
	}
}
