/*
 * Applies a loaded group list on the main looper. Other message codes are ignored. The handler
 * hides the progress and keeps the result on the activity, and on success it replaces groupList
 * before filtering and redrawing.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageListEntity;

/**
 * 群组管理页的消息：群组已读取，分成“我管理的”和“我加入的”两段显示
 */
class GroupManageHandler extends Handler {
	static final int MSG_LOADED = 1;
	private final GroupManageActivity activity;

	GroupManageHandler(GroupManageActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what != MSG_LOADED) {
			return;
		}
		activity.hideProgress();
		activity.result = (CommonResult<GroupManageListEntity>) msg.obj;
		if (!activity.result.isResult()) {
			MyApplication.getInstance().showToast(activity.result.getDescription());
			return;
		}
		// Clearing before adding makes a reload replace the list instead of appending duplicate
		// groups.
		activity.groupList.clear();
		activity.groupList.addAll(activity.result.getEntity().getEntitys());
		activity.filterGroups();
		activity.refreshAdapter();
		// loaded is set only after a successful load; a failure returns earlier and leaves it
		// unchanged.
		activity.loaded = true;
	}
}
