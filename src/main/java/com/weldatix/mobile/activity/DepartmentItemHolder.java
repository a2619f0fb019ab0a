/*
 * Holds the views of one department tree row so a row can be reused without looking the views up
 * again; the constructor leaves every field for the row-building code to fill.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 部门树的一行
 */
class DepartmentItemHolder {
	RelativeLayout departmentLayout;
	RelativeLayout checkLayout;
	CheckBox checkBox;
	TextView orgName;
	View topLine;
	View bottomLine;
	ImageView arrow;

	DepartmentItemHolder(OrganizationSelectDepartmentActivity activity) {
	}
}
