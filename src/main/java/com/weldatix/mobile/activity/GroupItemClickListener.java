/*
 * Opens the details page for one group, passing the group as the GroupManageEntity extra and
 * waiting for a result under the activity's requestEdit code.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.content.Intent;

import com.weldatix.mobile.entity.GroupManageEntity;

/**
 * 群组列表一项的点击：打开群组详情
 */
class GroupItemClickListener implements View.OnClickListener {
	private final GroupManageActivity activity;
	private final GroupManageEntity item;

	GroupItemClickListener(GroupManageActivity activity, GroupManageEntity item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GroupDetailsActivity.class);
		// Putting an object entity into an Intent extra requires its type to be Parcelable or
		// Serializable.
		intent.putExtra("GroupManageEntity", item);
		activity.startActivityForResult(intent, activity.requestEdit);
	}
}
