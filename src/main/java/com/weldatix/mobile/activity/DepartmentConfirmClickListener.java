/*
 * Holds the department tree's selection logic. toggle adds or removes one ID in preselectedIds and
 * then refreshes the views. The confirm click returns the chosen departments and their joined
 * names.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.entity.OrgTreeEntity;

import java.util.ArrayList;

/**
 * 部门树页的确定：带回选中的部门（"departments"）和它们以“,”连起的名称（"departmentname"）
 */
class DepartmentConfirmClickListener implements View.OnClickListener {
	private final OrganizationSelectDepartmentActivity activity;

	DepartmentConfirmClickListener(OrganizationSelectDepartmentActivity activity) {
		this.activity = activity;
	}

	/** 勾选或取消一个部门；单选时先清掉已选的 */
	static void toggle(OrganizationSelectDepartmentActivity activity, OrgTreeEntity org) {
		if (activity.preselectedIds.contains(org.getID())) {
			activity.preselectedIds.remove(org.getID());
		} else {
			// Either single flag puts selection in replace mode: picking B after A leaves only B.
			if (activity.isSingle || activity.isSingleSelect) {
				activity.preselectedIds.clear();
			}
			activity.preselectedIds.add(org.getID());
		}
		activity.refreshSelectedOrgs();
		activity.refreshAdapter();
	}

	@Override
	public void onClick(View v) {
		ArrayList<OrgTreeEntity> selected = new ArrayList<OrgTreeEntity>();
		StringBuilder names = new StringBuilder();
		// Walks allOrgs instead of the ID set, so the results follow tree order and any selected
		// ID missing from the loaded tree is dropped.
		for (OrgTreeEntity org : activity.allOrgs) {
			if (activity.preselectedIds.contains(org.getID())) {
				selected.add(org);
				// The separator goes before every name except the first, so A and B give "A,B"; no
				// selection gives an empty string and an empty list.
				names.append(names.length() == 0 ? "" : ",").append(org.getOrgName());
			}
		}
		Intent data = new Intent();
		data.putExtra("departments", selected);
		data.putExtra("departmentname", names.toString());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
