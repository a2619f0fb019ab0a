/*
 * Handles the schedule update reply, which arrives as a CommonResult in msg.obj. It always clears
 * submitting and hides the progress. On failure it re-enables submit and shows the description as
 * a toast. On success it stores the returned ScheduleDetailEntity and finishes with RESULT_OK,
 * isDeleted false, isChanged true and the changed entity.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ScheduleDetailEntity;

/**
 * 日程修改的结果：成功时带修改后的日程详情关闭编辑界面，失败时提示原因并可再次提交
 */
public class UpdateHandler extends Handler {
	private final ScheduleEditActivity activity;

	public UpdateHandler(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be a non-null CommonResult; every message code is treated the same.
		CommonResult<?> result = (CommonResult<?>) msg.obj;
		// Cleared on both outcomes so the screen accepts another submit after a failure.
		activity.submitting = false;
		activity.hideProgress();
		if (!result.isResult()) {
			activity.submitButton.setEnabled(true);
			MyApplication.getInstance().showToast(result.getDescription());
			return;
		}
		activity.changed = true;
		// The cast has no check, so a successful reply must carry a ScheduleDetailEntity.
		activity.scheduleDetail = (ScheduleDetailEntity) result.getEntity();
		Intent intent = new Intent();
		intent.putExtra("isDeleted", false);
		intent.putExtra("isChanged", true);
		intent.putExtra("changedEntity", activity.scheduleDetail);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
