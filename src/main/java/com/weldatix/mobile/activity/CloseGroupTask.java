/*
 * Calls the group service to close the group, leave it or step down as manager, depending on the
 * user's join value. It stores the result on the activity and posts it to the activity's handler
 * as MSG_LEFT.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;

import org.json.JSONObject;

/**
 * 群组详情页底部的操作，按我在群组中的身份：群主关闭群组，成员退出群组，管理员撤销自己的管理员身份
 */
class CloseGroupTask implements Runnable {
	private final GroupDetailsActivity activity;

	CloseGroupTask(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		JSONObject params = new JSONObject();
		try {
			params.put("GroupID", activity.groupEntity.getID());
		} catch (Exception e) {
		}
		int join = activity.groupEntity.getJoin();
		// Join 0 maps to CloseGroup and 2 to StepDownGroupManager; any other value, such as 1,
		// maps to QuitGroup.
		Method method = join == 0 ? Method.CloseGroup : join == 2 ? Method.StepDownGroupManager : Method.QuitGroup;
		CommonResult<Object> result = ApiProcess.callCommon(Service.GroupServiceHttp, method, params, null);
		// Only the close outcome goes to closeResult; step-down and quit both land in quitResult.
		if (join == 0) {
			activity.closeResult = result;
		} else {
			activity.quitResult = result;
		}
		// pendingOp is set only on success, so a failed call leaves its earlier value in place.
		if (result.isResult()) {
			// 撤销管理员后仍是成员；关闭或退出后群组从列表中去掉
			activity.pendingOp = join == 2 ? activity.opTypeBackout : activity.opTypeClose;
		}
		// The message is sent whether or not the call succeeded, with the result as obj.
		activity.handler.obtainMessage(GroupDetailsHandler.MSG_LEFT, result).sendToTarget();
	}
}
