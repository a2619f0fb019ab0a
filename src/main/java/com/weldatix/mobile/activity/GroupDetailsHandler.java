/*
 * Receives background results for the group details page on the main looper. Each message must
 * carry a CommonResult in obj. Dialog 2 is removed first. A failed result only shows its
 * description, and a success replaces the group, marks it saved or finishes the page, depending on
 * what.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;

/**
 * 群组详情页的消息：成员变化后重新显示、描述已保存、关闭/退出/撤销后带结果返回、失败提示
 */
class GroupDetailsHandler extends Handler {
	static final int MSG_MEMBERS = 1, MSG_SAVED = 2, MSG_LEFT = 3;
	private final GroupDetailsActivity activity;

	GroupDetailsHandler(GroupDetailsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The cast assumes every sender puts a CommonResult in obj; a message without one fails
		// here before any case runs.
		CommonResult<?> result = (CommonResult<?>) msg.obj;
		activity.removeDialog(2);
		if (!result.isResult()) {
			MyApplication.getInstance().showToast(result.getDescription());
			return;
		}
		switch (msg.what) {
		case MSG_MEMBERS:
			activity.groupEntity = (GroupManageEntity) result.getEntity();
			activity.pendingOp = activity.opTypeExit;
			activity.bindGroupData();
			break;
		case MSG_SAVED:
			// Only the secrecy type is copied from the saved entity, so the other local fields of
			// the group keep their values.
			activity.groupEntity.setGType(((GroupManageEntity) result.getEntity()).getGType());
			activity.pendingOp = activity.opTypeExit;
			MyApplication.getInstance().showToast("保存成功");
			break;
		case MSG_LEFT:
			activity.finishWithResult();
			break;
		default:
			break;
		}
	}
}
