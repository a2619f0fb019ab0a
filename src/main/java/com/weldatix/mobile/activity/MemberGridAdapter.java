/*
 * Grid adapter over the activity's inviteIds list. Each cell shows the avatar and the formatted
 * name for one user id. The adapter reads the list live from the activity, so a data refresh
 * reflects the current contents.
 */
package com.weldatix.mobile.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.imgcache.ImageLoader;

/**
 * 群组详情页“已邀请未加入”的人员
 */
class MemberGridAdapter extends BaseAdapter {
	private final GroupDetailsActivity activity;

	MemberGridAdapter(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null inviteIds list shows as an empty grid.
		return activity.inviteIds == null ? 0 : activity.inviteIds.size();
	}

	@Override
	public String getItem(int position) {
		return activity.inviteIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells are reused as they are; every view inside is reset below, so old
			// content does not carry over between positions.
			convertView = LayoutInflater.from(activity).inflate(R.layout.group_momber_gridview_item, null);
		}
		ImageLoader.loadAvatar((ImageView) convertView.findViewById(R.id.img_head), getItem(position));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(NameFormatter.getUserName(getItem(position), false));
		// The shared item layout includes a delete button; it is always hidden here.
		convertView.findViewById(R.id.btn_delete).setVisibility(View.GONE);
		return convertView;
	}
}
