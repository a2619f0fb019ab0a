/*
 * A Runnable for a background thread that submits the member ids for the current group, then hands
 * the result to the details screen's handler as an MSG_MEMBERS message.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;

import org.json.JSONObject;

/**
 * 把选中的人员（以“;”分隔的ID）加入群组
 */
class AddMembersTask implements Runnable {
	private final GroupDetailsActivity activity;
	private final String memberIds;

	AddMembersTask(GroupDetailsActivity activity, String memberIds) {
		this.activity = activity;
		this.memberIds = memberIds;
	}

	@Override
	public void run() {
		CommonResult<GroupManageEntity> result = GroupSubmitRunnable.addMembers(activity.groupEntity.getID(), memberIds);
		// Stored on the activity before the message is sent, so the handler can read it from
		// either the field or msg.obj.
		activity.inviteResult = result;
		activity.handler.obtainMessage(GroupDetailsHandler.MSG_MEMBERS, result).sendToTarget();
	}
}
