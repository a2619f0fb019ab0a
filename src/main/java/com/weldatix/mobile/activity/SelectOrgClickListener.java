/*
 * Sends a tap on a department row with no sub-departments to the same
 * DepartmentConfirmClickListener.toggle as the check area, so both behave identically.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.entity.OrgTreeEntity;

/**
 * 部门树没有下级部门的行的点击：勾选或取消该部门（单选时先清掉已选的）
 */
class SelectOrgClickListener implements View.OnClickListener {
	private final OrganizationSelectDepartmentActivity activity;
	private final OrgTreeEntity org;

	SelectOrgClickListener(OrganizationSelectDepartmentActivity activity, OrgTreeEntity org, DepartmentItemHolder holder) {
		this.activity = activity;
		this.org = org;
	}

	@Override
	public void onClick(View v) {
		DepartmentConfirmClickListener.toggle(activity, org);
	}
}
