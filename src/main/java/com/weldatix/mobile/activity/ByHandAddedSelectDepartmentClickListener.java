/*
 * Opens the organization screen to pick a department for one invitation row, passing the
 * departments already chosen on other rows and, if one is set, this row's current choice.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.weldatix.mobile.entity.DepartmentEntity;

import java.util.ArrayList;

/**
 * 邀请一行的选择部门：打开完善组织页（带上其他行已选为负责人的部门），结果回到这一行
 */
class ByHandAddedSelectDepartmentClickListener implements View.OnClickListener {
	private final InvitationByHand activity;
	private final EditText departEdit;
	private final EditText departmentIdEdit;
	private final CheckBox checkBox;

	ByHandAddedSelectDepartmentClickListener(InvitationByHand activity, EditText departEdit, EditText nameEdit, EditText departmentIdEdit, CheckBox checkBox) {
		this.activity = activity;
		this.departEdit = departEdit;
		this.departmentIdEdit = departmentIdEdit;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		// Finds this row by comparing slot 2 of each row array with its department field by
		// identity; the index tells the result handler which row to fill, and if no row matches,
		// selectedIndex keeps its old value.
		for (int i = 0; i < activity.rows.size(); i++) {
			if (activity.rows.get(i)[2] == departEdit) {
				activity.selectedIndex = i;
			}
		}
		Intent intent = new Intent(activity, ImproveOrganizationActivity.class);
		// The collected departments are copied into an ArrayList so they go into the intent as one
		// extra.
		intent.putExtra("select_position", new ArrayList<DepartmentEntity>(activity.collectDepartments()));
		// selectData is sent only when the row already has a department id, and its principal flag
		// is taken from the row's checkbox.
		if (departmentIdEdit.getText().length() > 0) {
			DepartmentEntity current = new DepartmentEntity();
			current.setId(departmentIdEdit.getText().toString());
			current.setName(departEdit.getText().toString());
			current.setPrincipal(checkBox.isChecked());
			intent.putExtra("selectData", current);
		}
		activity.startActivityForResult(intent, activity.requestSelectDepartment);
	}
}
