/*
 * Binds a GridListView widget to the WFFieldsConfigEntity.GridConfig that goes with it, so code
 * holding one can reach the other; there is no empty constructor, so both are given at creation.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.ui.GridListView;

public class GridListViewEntity {
	private GridListView view;
	private WFFieldsConfigEntity.GridConfig gridconfig;

	public GridListViewEntity(GridListView view, WFFieldsConfigEntity.GridConfig gridconfig) {
		super();
		this.view = view;
		this.gridconfig = gridconfig;
	}

	public WFFieldsConfigEntity.GridConfig getGridconfig() {
		return gridconfig;
	}

	public void setGridconfig(WFFieldsConfigEntity.GridConfig gridconfig) {
		this.gridconfig = gridconfig;
	}

	public GridListView getView() {
		return view;
	}

	public void setView(GridListView view) {
		this.view = view;
	}
}
