/*
 * Fills the related-workflow list straight from the activity's relations field, reading it on
 * every call instead of copying it. Changes to that list therefore appear once
 * notifyDataSetChanged runs, which WorkFlowRelativeListHandler does. Each row shows the instance's
 * title, creator, process name and creation date.
 */
package com.weldatix.mobile.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.WFInstRelationsEntity;

/**
 * 关联流程列表：每行是关联实例的标题、发起人、流程名和发起时间（没有传入列表时为空）
 */
class WorkFlowRelativeListAdapter extends BaseAdapter {
	private final WorkFlowRelativeList activity;

	WorkFlowRelativeListAdapter(WorkFlowRelativeList activity) {
		this.activity = activity;
	}

	public int getCount() {
		// A null list, before any data has been set, gives an empty list instead of a crash.
		return activity.relations == null ? 0 : activity.relations.size();
	}

	public WFInstRelationsEntity getItem(int position) {
		return activity.relations.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and all four text fields are overwritten below, so
		// nothing from the previous row remains.
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.workflow_approve_list_item, parent, false);
		WFInstRelationsEntity relation = getItem(position);
		((TextView) row.findViewById(R.id.proc_title)).setText(relation.getProcTitle());
		((TextView) row.findViewById(R.id.proc_applier)).setText(relation.getCreateUserName());
		((TextView) row.findViewById(R.id.proc_fullname)).setText(relation.getProcName());
		((TextView) row.findViewById(R.id.proc_applydate)).setText(relation.getRelationProcCreateDate());
		return row;
	}
}
