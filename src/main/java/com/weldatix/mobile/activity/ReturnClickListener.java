package com.weldatix.mobile.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回：重复日程列表直接关闭；编辑日程按返回键处理(交回修改结果)
 */
public class ReturnClickListener implements View.OnClickListener {
	private ScheduleCycleActivity cycleActivity;
	private ScheduleEditActivity editActivity;

	public ReturnClickListener(ScheduleCycleActivity activity) {
		this.cycleActivity = activity;
	}

	private ReportActivity reportActivity;

	public ReturnClickListener(ReportActivity activity) {
		this.reportActivity = activity;
	}

	public ReturnClickListener(ScheduleEditActivity activity) {
		this.editActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (reportActivity != null) {
			reportActivity.finish();
		} else if (cycleActivity != null) {
			cycleActivity.finish();
		} else {
			editActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}
}
