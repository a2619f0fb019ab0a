/*
 * A ListView subclass that keeps only the two standard constructors and adds no behaviour of its
 * own.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 流程表单中表格字段的行列表(见 entity.GridListViewEntity，与表格配置放在一起)
 */
public class GridListView extends ListView {

	public GridListView(Context context) {
		super(context);
	}

	public GridListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
