/*
 * Builds the flat row list for the frequent-process screen: a title row plus the selected
 * processes, then a title row plus the remaining processes. The list is posted to the handler as
 * LIST_BUILT, so the adapter can tell title rows by their ID and item rows by their type.
 */
package com.weldatix.mobile.activity;

import android.os.Message;

import com.weldatix.mobile.entity.WFProcNameEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 重排常用流程界面的列表：常用流程的标题行及常用流程，其他流程的标题行及其他流程。标题行以分组键为ID，其余各行以它为类型
 */
class RefreshListRunnable implements Runnable {
	static final String TYPE_USES = "type_uses_workflow", TYPE_OTHER = "type_other_workflow";

	private final WorkFlowSelectUsesActivity activity;

	RefreshListRunnable(WorkFlowSelectUsesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<WFProcNameEntity> rows = new ArrayList<WFProcNameEntity>();
		// With two selected and three pending processes, the list has seven rows in the order
		// title, 2 items, title, 3 items.
		add(rows, TYPE_USES, activity.usesSelected);
		add(rows, TYPE_OTHER, activity.usesPending);
		Message msg = new Message();
		msg.what = SelectUsesHandler.LIST_BUILT;
		msg.obj = rows;
		activity.handler.sendMessage(msg);
	}

	private static void add(List<WFProcNameEntity> rows, String type, List<WFProcNameEntity> entities) {
		// A title row is a blank entity whose ID is the group key.
		WFProcNameEntity title = new WFProcNameEntity();
		title.setID(type);
		rows.add(title);
		// Iterating a snapshot copy keeps this loop from walking the activity's list directly; the
		// entities themselves are shared, so setType changes the activity's objects.
		for (WFProcNameEntity entity : new ArrayList<WFProcNameEntity>(entities)) {
			entity.setType(type);
			rows.add(entity);
		}
	}
}
