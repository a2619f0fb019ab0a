/*
 * Drives the new group flow on the main looper after background work. A failed create shows the
 * error and re-enables the next button, while a successful one either submits members or finishes.
 * A failed member submission only shows its message, and the page still closes with RESULT_CREATED
 * because the group was already created.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;

/**
 * 新建群组页的消息：群组已建（有成员时接着提交成员）、成员列表刷新、成员已提交
 */
class GroupNewHandler extends Handler {
	static final int MSG_CREATED = 1, MSG_REFRESH = 2, MSG_SUBMITTED = 3;
	/** 建好群组后关闭本页的结果码：按部门建群时选择部门页见到它也关闭 */
	static final int RESULT_CREATED = 100;
	private final GroupNewActivity activity;

	GroupNewHandler(GroupNewActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CREATED:
			if (!activity.result.isResult()) {
				MyApplication.getInstance().showToast(activity.result.getDescription());
				activity.nextButton.setEnabled(true);
			} else if (activity.memberItems.size() > 1) {
				// groupEntity must be set before submitMembers, because the submit runnable reads
				// the group ID from it.
				activity.groupEntity = activity.result.getEntity();
				activity.submitMembers();
			} else {
				done();
			}
			break;
		case MSG_REFRESH:
			activity.refreshAdapter();
			break;
		case MSG_SUBMITTED:
			if (!activity.orgResult.isResult()) {
				MyApplication.getInstance().showToast(activity.orgResult.getDescription());
			}
			done();
			break;
		default:
			break;
		}
	}

	/**
	 * setResult is called before finish so that the caller receives RESULT_CREATED.
	 */
	private void done() {
		MyApplication.getInstance().showToast("群组创建成功");
		activity.setResult(RESULT_CREATED);
		activity.finish();
	}
}
