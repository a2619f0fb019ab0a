/*
 * Receives the schedule delete result from DeleteClickListener's worker. It always clears the
 * submitting flag and the progress dialog first. On failure it shows the description as a toast
 * and keeps the page open. On success it returns isDeleted, the deleteType taken from msg.what,
 * and the schedule ID to the caller, then finishes.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;

/**
 * 删除日程的结果(what为deleteType)：成功时关闭编辑界面并交回删除方式，失败时提示原因
 */
public class DialogHandler extends Handler {
	private final ScheduleEditActivity activity;

	public DialogHandler(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		CommonResult<?> result = (CommonResult<?>) msg.obj;
		activity.submitting = false;
		activity.hideProgress();
		if (!result.isResult()) {
			MyApplication.getInstance().showToast(result.getDescription());
			return;
		}
		MyApplication.getInstance().showToast(activity.getString(R.string.schedule_deleted));
		Intent intent = new Intent();
		intent.putExtra("isDeleted", true);
		intent.putExtra("isChanged", false);
		intent.putExtra("deleteType", msg.what);
		intent.putExtra("param_id", activity.scheduleDetail.getRt().getID());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
