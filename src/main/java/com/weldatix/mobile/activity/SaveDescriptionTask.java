/*
 * Sends a group's description, member ids and secrecy type to UpdateGroup. The secrecy type is
 * read from the activity's controls when the task is constructed, not when it runs. The result is
 * stored in activity.secretResult and also posted as MSG_SAVED.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;

import org.json.JSONObject;
import com.weldatix.mobile.R;

import android.widget.CheckBox;

/**
 * 保存群组描述和保密方式（未保密"0"，完全保密"1"，保密"2"）
 */
class SaveDescriptionTask implements Runnable {
	private final GroupDetailsActivity activity;
	private final String description;
	private final String userIds;
	private final String gType;

	SaveDescriptionTask(GroupDetailsActivity activity, String description, String userIds) {
		this.activity = activity;
		this.description = description;
		this.userIds = userIds;
		boolean secret = ((CheckBox) activity.findViewById(R.id.cb_secret)).isChecked();
		// With the secret box unchecked the type is "0". When it is checked, full secrecy gives
		// "1" and plain secrecy gives "2". If neither radio is checked, the group's current GType
		// is kept.
		gType = !secret ? "0" : activity.allSecretRadio.isChecked() ? "1" : activity.secretRadio.isChecked() ? "2" : activity.groupEntity.getGType();
	}

	@Override
	public void run() {
		JSONObject params = new JSONObject();
		try {
			params.put("GroupID", activity.groupEntity.getID());
			params.put("Description", description);
			params.put("GType", gType);
			params.put("Members", userIds);
		} catch (Exception e) {
		}
		CommonResult<GroupManageEntity> result = ApiProcess.callCommon(Service.GroupServiceHttp, Method.UpdateGroup, params, GroupManageEntity.class);
		// The result is stored on the activity as well as in the message, so code there can read
		// it without going through msg.obj.
		activity.secretResult = result;
		activity.handler.obtainMessage(GroupDetailsHandler.MSG_SAVED, result).sendToTarget();
	}
}
