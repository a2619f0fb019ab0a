/*
 * Keeps department selection to one department on the improve-organization page, and shows the
 * manager row only for the checked department.
 */
package com.weldatix.mobile.activity;

import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.weldatix.mobile.entity.SelectDepartmentEntity;

/**
 * 完善组织页部门的勾选：只能选一个部门，选中的部门显示“是否为负责人”一栏
 */
class DepartmentCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ImproveOrganizationActivity activity;
	private final CompoundButton checkBox;

	DepartmentCheckListener(ImproveOrganizationActivity activity, CompoundButton checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for (SelectDepartmentEntity item : activity.selectedItems) {
			// Rows are matched by identity: the row whose checkbox fired shows or hides its
			// manager section.
			if (item.getCheckBox_department() == checkBox) {
				item.getRel().setVisibility(isChecked ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
			} else if (isChecked && item.getCheckBox_department().isChecked()) {
				// This runs only when a box is checked, so unchecking one box leaves the other
				// boxes as they are.
				item.getCheckBox_department().setChecked(false);
			}
		}
	}
}
