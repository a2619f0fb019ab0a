/*
 * Creates a group through the group service and hands the outcome to the new-group page. run reads
 * the name, description and secret type from the activity, stores the result on it, and then sends
 * MSG_CREATED for the main-looper handler.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;

import org.json.JSONObject;

/**
 * 新建群组（名称、描述、保密方式），成功后再提交成员
 */
class GroupCreateRunnable implements Runnable {
	private final GroupNewActivity activity;

	GroupCreateRunnable(GroupNewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Builds a JSON body with Name, Description and GType and returns the service's typed result;
	 * being static, it needs no activity.
	 */
	static CommonResult<GroupManageEntity> create(String name, String description, String gType) {
		JSONObject params = new JSONObject();
		try {
			params.put("Name", name);
			params.put("Description", description);
			params.put("GType", gType);
		} catch (Exception e) {
		}
		return ApiProcess.callCommon(Service.GroupServiceHttp, Method.CreateGroup, params, GroupManageEntity.class);
	}

	@Override
	public void run() {
		activity.result = create(activity.groupName, activity.description, activity.secretType);
		// The result is stored before the message is sent, so the handler finds it already set.
		activity.handler.sendEmptyMessage(GroupNewHandler.MSG_CREATED);
	}
}
