/*
 * Shows the department tree as a flat list indented by depth and tracks one selected department
 * id. The adapter is also its own item-click listener, so it must be set as the list's
 * OnItemClickListener for taps to change the choice. The first entry starts selected.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.OrgTreeEntity;

import java.util.List;

/**
 * 部门列表（按层级缩进），点选一项作为上级部门
 */
public class OrgAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private final Context context;
	private final List<OrgTreeEntity> orgs;
	private String selectedId;

	public OrgAdapter(Context context, List<OrgTreeEntity> orgs) {
		this.context = context;
		this.orgs = orgs;
		// An empty list leaves selectedId null, so no row is checked.
		if (orgs.size() > 0) {
			selectedId = orgs.get(0).getID();
		}
	}

	/** 选中的上级部门ID，默认为第一项（根组织） */
	public String getSelectedId() {
		return selectedId;
	}

	@Override
	public int getCount() {
		return orgs.size();
	}

	@Override
	public OrgTreeEntity getItem(int position) {
		return orgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.organization_selectdepartment_item, null);
		}
		OrgTreeEntity org = orgs.get(position);
		StringBuilder name = new StringBuilder();
		// Two tabs are added per level, so depth 2 gives four leading tabs.
		for (int i = 0; i < org.getDeepth(); i++) {
			name.append("\t\t");
		}
		((TextView) convertView.findViewById(R.id.tv_orgname)).setText(name.append(org.getOrgName()));
		CheckBox check = (CheckBox) convertView.findViewById(R.id.rb_secret);
		// The check box only mirrors the selection, so taps land on the row.
		check.setClickable(false);
		check.setChecked(org.getID().equals(selectedId));
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selection is stored as an id, and the redraw clears the box on the previously
		// selected row.
		selectedId = orgs.get(position).getID();
		notifyDataSetChanged();
	}
}
