/*
 * Main-thread handler for the set-manager screen. MSG_REFRESH_LIST redraws the adapter.
 * MSG_SUBMIT_RESULT reads the activity's result: on success it shows a sent toast and closes the
 * screen, otherwise it shows the server's description.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;

/**
 * 设置管理员页的消息：人员列表刷新、提交结果（成功后关闭本页）
 */
class ManagerHandler extends Handler {
	static final int MSG_REFRESH_LIST = 1, MSG_SUBMIT_RESULT = 2;
	private final SetCenterManagerActivity activity;

	ManagerHandler(SetCenterManagerActivity activity) {
		// Bound to the main looper, so messages sent from worker threads are handled on the UI
		// thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_REFRESH_LIST) {
			activity.refreshAdapter();
		} else if (msg.what == MSG_SUBMIT_RESULT) {
			// The outcome is read from the activity's result field, which must be assigned before
			// MSG_SUBMIT_RESULT is sent.
			if (activity.result.isResult()) {
				MyApplication.getInstance().showToast("邀请信息已发送");
				activity.finish();
			} else {
				MyApplication.getInstance().showToast(activity.result.getDescription());
			}
		}
	}
}
