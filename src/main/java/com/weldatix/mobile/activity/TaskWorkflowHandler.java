/*
 * Closes the workflow screen when it receives MessageConstants.MSG_FINISH_ACTIVITY; any other
 * message code is ignored.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 相关流程页面的消息：MSG_FINISH_ACTIVITY关闭页面
 */
public class TaskWorkflowHandler extends Handler {
	private final TaskWorkflowActivity activity;

	public TaskWorkflowHandler(TaskWorkflowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstants.MSG_FINISH_ACTIVITY) {
			activity.finish();
		}
	}
}
