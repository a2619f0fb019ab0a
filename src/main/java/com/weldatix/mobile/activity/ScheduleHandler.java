/*
 * Handles the fetched schedule detail. msg.obj must be a CommonResult of ScheduleDetailEntity. On
 * failure, or with no entity, it shows a toast and closes the screen; otherwise it stores the
 * detail on the activity and binds it.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ScheduleDetailEntity;

/**
 * 日程详情取回：显示它；取不到时提示并关闭
 */
public class ScheduleHandler extends Handler {
	private final ScheduleViewActivity activity;

	public ScheduleHandler(ScheduleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		CommonResult<ScheduleDetailEntity> result = (CommonResult<ScheduleDetailEntity>) msg.obj;
		activity.hideProgress();
		if (!result.isResult() || result.getEntity() == null) {
			MyApplication.getInstance().showToast(activity.getString(R.string.schedule_loaddate_fail));
			activity.finish();
			return;
		}
		// The detail must be stored before binding, because bindScheduleDetail works from
		// activity.scheduleDetail.
		activity.scheduleDetail = result.getEntity();
		activity.bindScheduleDetail();
	}
}
