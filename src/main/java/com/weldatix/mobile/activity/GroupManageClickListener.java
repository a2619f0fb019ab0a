/*
 * Handles clicks on the group management page. Return finishes the page, add shows the choice
 * overlay, and tapping the overlay hides it. Each of the two create options hides the overlay
 * before opening its page, and both are started with requestRefresh, so either return arrives
 * under the same code.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.R;

/**
 * 群组管理页的点击：返回、新建（弹出选择）、普通群组、按部门建群
 */
class GroupManageClickListener implements View.OnClickListener {
	private final GroupManageActivity activity;

	GroupManageClickListener(GroupManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			activity.finish();
			break;
		case R.id.rl_add_group:
			activity.newSelectDialogLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_new_select_dialog:
			activity.newSelectDialogLayout.setVisibility(View.GONE);
			break;
		case R.id.rl_new_common:
			// The overlay is hidden first, so it is not still showing when the user comes back
			// from the creation page.
			activity.newSelectDialogLayout.setVisibility(View.GONE);
			activity.startActivityForResult(new Intent(activity, GroupNewActivity.class), activity.requestRefresh);
			break;
		case R.id.rl_new_org:
			activity.newSelectDialogLayout.setVisibility(View.GONE);
			activity.startActivityForResult(new Intent(activity, SelectAllDepartmentActivity.class), activity.requestRefresh);
			break;
		default:
			break;
		}
	}
}
