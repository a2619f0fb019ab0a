/*
 * Fetches the user's groups with an empty request body and posts the result, success or failure,
 * to the page handler as MSG_LOADED in obj. callCommon returns its result directly, so whichever
 * thread runs this waits for the call.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageListEntity;

import org.json.JSONObject;

/**
 * 读取我管理和加入的群组
 */
class GroupLoadRunnable implements Runnable {
	private final GroupManageActivity activity;

	GroupLoadRunnable(GroupManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CommonResult<GroupManageListEntity> result = ApiProcess.callCommon(Service.GroupServiceHttp, Method.GetMyGroups,
				new JSONObject(), GroupManageListEntity.class);
		activity.handler.obtainMessage(GroupManageHandler.MSG_LOADED, result).sendToTarget();
	}
}
