/*
 * Routes clicks on the invite page: return closes the page, and the other two rows open invitation
 * by phone contacts or by typed entry without waiting for a result.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.R;

/**
 * 邀请同事页的点击：返回、从手机通讯录邀请、手动输入邀请
 */
class InvitationClickListener implements View.OnClickListener {
	private final InvitationActivity activity;

	InvitationClickListener(InvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			activity.finish();
			break;
		case R.id.rl_mobilecontacts:
			activity.startActivity(new Intent(activity, InvitationByContactsActivity.class));
			break;
		case R.id.rl_handinput:
			activity.startActivity(new Intent(activity, InvitationByHand.class));
			break;
		default:
			break;
		}
	}
}
