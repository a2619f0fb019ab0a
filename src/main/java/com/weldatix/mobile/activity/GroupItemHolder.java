/*
 * Caches the views of one group list row, which shows either a section header or a single group;
 * the fields start null until the row's views are assigned.
 */
package com.weldatix.mobile.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 群组列表的一行：“我管理的”“我加入的”标题或一个群组
 */
class GroupItemHolder {
	RelativeLayout contentLayout;
	LinearLayout manageLayout;
	LinearLayout joinLayout;
	ImageView iconView;
	TextView nameView;
	ImageView lockView;
	TextView countView;

	GroupItemHolder(GroupManageActivity activity) {
	}
}
