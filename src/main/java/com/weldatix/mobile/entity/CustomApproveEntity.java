/*
 * Groups an approval step's list of approver ids with the LinearLayout and View that display it
 * and a unique id, so code holding the entity can reach the step's views and approvers together.
 */
package com.weldatix.mobile.entity;

import android.view.View;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomApproveEntity implements Serializable {
	
	private static final long serialVersionUID = 5263858786488752889L;
	//审批人
	private ArrayList<String> ids;
	//流程节线性布局
	private LinearLayout approveLinear;
	//控件
	private View view;
	//id
	private String uniqueId;
	
	public CustomApproveEntity(){}
	
	/**
	 * The parameter order is layout, ids, view, uniqueId, which differs from the order the fields
	 * are declared in, so callers must pass the layout first.
	 */
	public CustomApproveEntity(LinearLayout approveLinear,
			ArrayList<String> ids, View view, String uniqueId) {
		super();
		this.approveLinear = approveLinear;
		this.ids = ids;
		this.view = view;
		this.uniqueId = uniqueId;
	}

	public LinearLayout getApproveLinear() {
		return approveLinear;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller alter this entity's approvers.
	 */
	public ArrayList<String> getIds() {
		return ids;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public View getView() {
		return view;
	}

	public void setApproveLinear(LinearLayout approveLinear) {
		this.approveLinear = approveLinear;
	}

	public void setIds(ArrayList<String> ids) {
		this.ids = ids;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setView(View view) {
		this.view = view;
	}
	
}
