/*
 * Routes clicks on the new group page. The secret row toggles the checkbox, and the name row opens
 * the name editor seeded with the current text. The next button disables itself and starts
 * creation, and the two secrecy rows each check their own radio.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.weldatix.mobile.R;

/**
 * 新建群组页的点击：返回、保密设置、群组名称、下一步（创建）、两种保密方式
 */
class GroupNewClickListener implements View.OnClickListener {
	private final GroupNewActivity activity;

	GroupNewClickListener(GroupNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			activity.finish();
			break;
		case R.id.rl_setscert_group:
			((CheckBox) activity.findViewById(R.id.cb_secret)).toggle();
			break;
		case R.id.rl_groupname:
			Intent intent = new Intent(activity, GroupAddName.class);
			intent.putExtra("GroupName", activity.groupNameView.getText().toString());
			activity.startActivityForResult(intent, activity.REQUEST_NAME);
			break;
		case R.id.btn_nextstep:
			// Disabling first stops repeated taps from starting several creations; the handler
			// re-enables the button only when creation fails.
			activity.nextButton.setEnabled(false);
			activity.createGroup();
			break;
		case R.id.rl_secret:
			activity.secretRadio.setChecked(true);
			break;
		case R.id.rl_all_secret:
			activity.allSecretRadio.setChecked(true);
			break;
		default:
			break;
		}
	}
}
