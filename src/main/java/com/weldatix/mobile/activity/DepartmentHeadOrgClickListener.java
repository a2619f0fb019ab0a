/*
 * A segment of the department path. Clicking it calls onItemClicked with that level's org and 0,
 * which returns the tree to that level.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.entity.OrgTreeEntity;

/**
 * 部门路径上的一级：回到该层
 */
class DepartmentHeadOrgClickListener implements View.OnClickListener {
	private final OrganizationSelectDepartmentActivity activity;
	private final OrgTreeEntity org;

	DepartmentHeadOrgClickListener(OrganizationSelectDepartmentActivity activity, OrgTreeEntity org) {
		this.activity = activity;
		this.org = org;
	}

	@Override
	public void onClick(View v) {
		activity.onItemClicked(org, 0);
	}
}
