/*
 * Handles a department row that has lower-level departments. It calls onItemClicked with the org
 * and 0, the same call a path segment makes, so the tree moves to that org's level.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.entity.OrgTreeEntity;

/**
 * 部门树中有下级部门的行：打开下一层
 */
class ExpandOrgClickListener implements View.OnClickListener {
	private final OrganizationSelectDepartmentActivity activity;
	private final OrgTreeEntity org;

	ExpandOrgClickListener(OrganizationSelectDepartmentActivity activity, DepartmentItemHolder holder, OrgTreeEntity org) {
		this.activity = activity;
		this.org = org;
	}

	@Override
	public void onClick(View v) {
		activity.onItemClicked(org, 0);
	}
}
