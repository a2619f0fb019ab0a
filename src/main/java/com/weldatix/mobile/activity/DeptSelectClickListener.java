/*
 * Row click on the all-departments list. It behaves like a click on the check area and toggles the
 * department's ID in selectedIds.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.entity.OrgTreeEntity;

/**
 * 全部部门列表行的点击：勾选或取消该部门，单选时只留这一个
 */
class DeptSelectClickListener implements View.OnClickListener {
	private final SelectAllDepartmentActivity activity;
	private final OrgTreeEntity entity;
	private final OrgItemHolder holder;

	DeptSelectClickListener(SelectAllDepartmentActivity activity, OrgTreeEntity entity, OrgItemHolder holder) {
		this.activity = activity;
		this.entity = entity;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Deselecting only unchecks this row's box; no other row changes, so the adapter is not
		// refreshed.
		if (activity.selectedIds.remove(entity.getID())) {
			holder.checkBox.setChecked(false);
			return;
		}
		// Single mode replaces the selection, and the refresh below clears the old check mark.
		if (activity.isSingle) {
			activity.selectedIds.clear();
		}
		activity.selectedIds.add(entity.getID());
		activity.refreshOrgAdapter();
	}
}
