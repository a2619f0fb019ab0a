/*
 * Groups the views of one row in the frequently-used workflow list, covering both group titles and
 * both row kinds, together with the owning activity, which is set once at construction.
 */
package com.weldatix.mobile.activity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 常用流程列表一行的各部分：两个分组的标题、常用流程行（编辑时可移出）、其他流程行（编辑时可加入）
 */
class UsesViewHolder {
	final WorkFlowSelectUsesActivity activity;
	RelativeLayout usesTitle, usesList, otherTitle, otherList;
	ImageView reduceIcon;
	ImageButton addButton;
	TextView otherName, usesName;

	UsesViewHolder(WorkFlowSelectUsesActivity activity) {
		this.activity = activity;
	}
}
