/*
 * Treats names as a semicolon-separated list. A delete message rebuilds the list without the first
 * matching name and removes that name's row view.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 编辑部门页的消息：删除一个部门名称，从names中去掉它并移除它的行
 */
class EditDepartmentHandler extends Handler {
	static final int MSG_DELETE = 1;
	private final EditDepartmentActivity activity;

	EditDepartmentHandler(EditDepartmentActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_DELETE) {
			return;
		}
		Object[] target = (Object[]) msg.obj;
		StringBuilder rest = new StringBuilder();
		boolean removed = false;
		for (String name : activity.names.split(";")) {
			// Empty pieces from leading, trailing or doubled semicolons are skipped, so ";A;;B;"
			// is rewritten as "A;B".
			if (name.length() == 0) {
				continue;
			}
			// Only the first match is dropped: deleting A from "A;B;A" gives "B;A".
			if (!removed && name.equals(target[0])) {
				removed = true;
				continue;
			}
			rest.append(rest.length() == 0 ? "" : ";").append(name);
		}
		activity.names = rest.toString();
		activity.listLayout.removeView((View) target[1]);
	}
}
