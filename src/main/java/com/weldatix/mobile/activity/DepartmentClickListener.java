/*
 * Handles clicks on the choose-department page by view ID. Back closes the page. The department
 * row opens the tree in single-select mode under request code 100. The no-department row toggles
 * the checkbox. Confirm returns a result only when that checkbox is checked.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.R;

/**
 * 选择部门页的点击：返回、选择部门（打开部门树）、不选部门、确定
 */
class DepartmentClickListener implements View.OnClickListener {
	private final OrganizationToDepartmentActivity activity;

	DepartmentClickListener(OrganizationToDepartmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			activity.finish();
			break;
		case R.id.rl_select_department:
			Intent intent = new Intent(activity, OrganizationSelectDepartmentActivity.class);
			intent.putExtra("is_single", true);
			activity.startActivityForResult(intent, 100);
			break;
		case R.id.rl_no_select_department:
			activity.checkBox.setChecked(!activity.checkBox.isChecked());
			break;
		case R.id.rlyt_contactchecked_confirm:
			// When the box is unchecked, confirm does nothing and the page stays open.
			if (activity.checkBox.isChecked()) {
				// 不选部门：带回空的部门名称
				Intent data = new Intent();
				data.putExtra("departmentname", "");
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
			break;
		default:
			break;
		}
	}
}
