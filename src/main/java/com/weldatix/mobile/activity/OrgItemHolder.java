/*
 * Holder for one department row; the caller fills its view fields after inflating, and the
 * constructor sets nothing.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 全部部门列表的一行
 */
class OrgItemHolder {
	CheckBox checkBox;
	TextView nameText;
	RelativeLayout selectImgLayout;
	RelativeLayout selectDepartmentLayout;
	View bottomLine;
	View topLine;

	OrgItemHolder(SelectAllDepartmentActivity activity) {
	}
}
