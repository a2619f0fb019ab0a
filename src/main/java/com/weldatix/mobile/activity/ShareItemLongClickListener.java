/*
 * Never deletes anything: a long press only shows a toast saying the creator alone can delete.
 * Returning true consumes the press so no click follows.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.common.MyApplication;

/**
 * 长按别人的日程：只有创建人可以删除
 */
public class ShareItemLongClickListener implements View.OnLongClickListener {

	public ShareItemLongClickListener(ScheduleCycleActivity activity) {
	}

	@Override
	public boolean onLongClick(View v) {
		MyApplication.getInstance().showToast("只有日程的创建人可以删除");
		return true;
	}
}
