/*
 * Either closes a plain activity or, for the schedule edit screen, replays a back-key press so
 * that screen's onKeyDown runs. Each constructor sets only one of the two fields, and the non-null
 * field picks the path.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * 返回：关闭界面；编辑日程按返回键处理(交回修改结果)
 */
public class ReturnClickListener implements View.OnClickListener {
	private Activity activity;
	private ScheduleEditActivity editActivity;

	public ReturnClickListener(Activity activity) {
		this.activity = activity;
	}

	public ReturnClickListener(ScheduleEditActivity activity) {
		this.editActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity != null) {
			activity.finish();
		} else {
			editActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}
}
