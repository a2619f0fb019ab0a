/*
 * Calls RemoveGroupMember for one user in the current group and hands the reply to the group
 * details screen.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;

import org.json.JSONObject;

/**
 * 从群组移除一个成员
 */
class RemoveMemberTask implements Runnable {
	private final GroupDetailsActivity activity;
	private final String memberId;

	RemoveMemberTask(GroupDetailsActivity activity, String memberId) {
		this.activity = activity;
		this.memberId = memberId;
	}

	@Override
	public void run() {
		JSONObject params = new JSONObject();
		try {
			params.put("GroupID", activity.groupEntity.getID());
			params.put("UserID", memberId);
		} catch (Exception e) {
		}
		CommonResult<GroupManageEntity> result = ApiProcess.callCommon(Service.GroupServiceHttp, Method.RemoveGroupMember, params, GroupManageEntity.class);
		// The result is both stored in joinResult and sent as the message object, so the handler
		// can read it either way.
		activity.joinResult = result;
		// The reply goes out under MSG_MEMBERS, so the handler processes it as a member-list
		// result.
		activity.handler.obtainMessage(GroupDetailsHandler.MSG_MEMBERS, result).sendToTarget();
	}
}
