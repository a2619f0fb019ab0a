/*
 * Adapter for the related-process instances already chosen. Each row shows the instance title with
 * a ticked checkbox, and tapping either the box or its container removes that instance and
 * refreshes the view.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldatix.mobile.R;

/**
 * 已选的关联流程：每行是实例的标题和选中的框，点框即把该实例移出
 */
class RelevanceAdapter extends BaseAdapter {
	private final WorkflowRelevanceListActivity activity;

	RelevanceAdapter(WorkflowRelevanceListActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return activity.selectedWorkflows.size();
	}

	/**
	 * Items come straight from the activity's selectedWorkflows, so the adapter holds no copy of
	 * its own.
	 */
	public Object getItem(int position) {
		return activity.selectedWorkflows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so no state carries over from a recycled view.
		View row = activity.inflater.inflate(R.layout.workflowselectreleanceitem, null);
		((TextView) row.findViewById(R.id.tv_content)).setText(activity.selectedWorkflows.get(position).getTitle());
		((CheckBox) row.findViewById(R.id.cb_cheked)).setChecked(true);
		View.OnClickListener remove = new View.OnClickListener() {
			public void onClick(View v) {
				// The position captured when the row was built is used for the removal, so
				// refreshView must rebuild the rows afterwards to keep those positions current.
				activity.selectedWorkflows.remove(position);
				activity.refreshView();
			}
		};
		row.findViewById(R.id.rl_cb).setOnClickListener(remove);
		// The container and the box share one listener, so a tap on either removes the instance.
		row.findViewById(R.id.cb_cheked).setOnClickListener(remove);
		return row;
	}
}
