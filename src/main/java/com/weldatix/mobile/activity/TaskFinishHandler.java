/*
 * Handler for the finish and judge screens that closes the held activity on
 * MessageConstants.MSG_FINISH_ACTIVITY and ignores every other message code.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 完成/评审任务页面的消息：MSG_FINISH_ACTIVITY关闭页面
 */
public class TaskFinishHandler extends Handler {
	private final Activity activity;

	public TaskFinishHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstants.MSG_FINISH_ACTIVITY) {
			activity.finish();
		}
	}
}
