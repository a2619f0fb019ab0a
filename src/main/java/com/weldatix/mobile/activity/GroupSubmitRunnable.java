/*
 * Adds the chosen members to the group that was just created. run sends the group's ID and the
 * activity's memberIds string to the group service, stores the reply as orgResult and sends
 * MSG_SUBMITTED. groupEntity must already be set when run starts.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;

import org.json.JSONObject;

/**
 * 把新建群组页的成员（以“;”分隔的ID）加入刚建好的群组
 */
class GroupSubmitRunnable implements Runnable {
	private final GroupNewActivity activity;

	GroupSubmitRunnable(GroupNewActivity activity) {
		this.activity = activity;
	}

	/**
	 * memberIds goes into Members unchanged, for example u1;u2, so callers must join the IDs
	 * before calling.
	 */
	static CommonResult<GroupManageEntity> addMembers(String groupId, String memberIds) {
		JSONObject params = new JSONObject();
		try {
			params.put("GroupID", groupId);
			params.put("Members", memberIds);
		} catch (Exception e) {
		}
		return ApiProcess.callCommon(Service.GroupServiceHttp, Method.AddGroupMembers, params, GroupManageEntity.class);
	}

	@Override
	public void run() {
		activity.orgResult = addMembers(activity.groupEntity.getID(), activity.memberIds);
		activity.handler.sendEmptyMessage(GroupNewHandler.MSG_SUBMITTED);
	}
}
