/*
 * Refreshes the related-workflow list whenever any message arrives, running on the thread whose
 * Looper this handler was created on; the message content is ignored.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 关联流程列表的消息：传入的列表到了就显示
 */
class WorkFlowRelativeListHandler extends Handler {
	private final WorkFlowRelativeList activity;

	WorkFlowRelativeListHandler(WorkFlowRelativeList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.adapter.notifyDataSetChanged();
	}
}
