/*
 * Handles the result of creating a schedule. On success it sets added, shows the saved message and
 * closes through closeWithResult. On failure it re-enables submit and shows the server's
 * description.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;

/**
 * 新建日程的提交结果：成功后关闭并告知列表已新增，失败时提示原因
 */
public class ScheduleNewHandler extends Handler {
	private final ScheduleNewActivity activity;

	public ScheduleNewHandler(ScheduleNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		CommonResult<?> result = (CommonResult<?>) msg.obj;
		if (result.isResult()) {
			// added is set before closeWithResult, so the close can report that a schedule was
			// added.
			activity.added = true;
			MyApplication.getInstance().showToast(activity.getString(R.string.schedule_saved));
			activity.closeWithResult();
		} else {
			// Re-enabling submit lets the user correct the form and try again.
			activity.submitButton.setEnabled(true);
			MyApplication.getInstance().showToast(result.getDescription());
		}
	}
}
