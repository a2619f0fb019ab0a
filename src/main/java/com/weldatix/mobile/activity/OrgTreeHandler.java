/*
 * Main-thread handler for the improve-organization screen: it fills the list after loading,
 * returns the result after an update, and shows a toast when an update fails.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;

/**
 * 完善组织页的消息：部门树已加载、我的部门已更新、更新失败
 */
class OrgTreeHandler extends Handler {
	static final int MSG_LOADED = 1, MSG_UPDATED = 2, MSG_UPDATE_FAILED = 3;
	private final ImproveOrganizationActivity activity;

	OrgTreeHandler(ImproveOrganizationActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOADED:
			// The dialog is dismissed before populating; the list is built from the orgTree field
			// that the load task set.
			activity.loadingDialog.dismiss();
			activity.populateList();
			break;
		case MSG_UPDATED:
			activity.returnResult();
			break;
		case MSG_UPDATE_FAILED:
			// The failure text is read from orgTreeMessage, which must be set before
			// MSG_UPDATE_FAILED is sent.
			MyApplication.getInstance().showToast(activity.orgTreeMessage);
			break;
		default:
			break;
		}
	}
}
