/*
 * Opens the edit screen for one department, passing its id and name as the orgID and orgName
 * extras. The activity picks up the outcome when the edit screen returns.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.content.Intent;

/**
 * 完善组织页一行的编辑：打开该部门的编辑页，回来后刷新部门树
 */
class ParentClickListener implements View.OnClickListener {
	private final ImproveOrganizationActivity activity;
	private final String departmentId;
	private final String departmentName;

	ParentClickListener(ImproveOrganizationActivity activity, String departmentId, String departmentName) {
		this.activity = activity;
		this.departmentId = departmentId;
		this.departmentName = departmentName;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, OrgAddOrEditActivity.class);
		intent.putExtra("orgID", departmentId);
		intent.putExtra("orgName", departmentName);
		// The outcome arrives in the activity's onActivityResult under request code 5; on success
		// OrgHandler returns the edited name there.
		activity.startActivityForResult(intent, 5);
	}
}
