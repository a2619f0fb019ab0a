/*
 * A long press asks for confirmation, then deletes this single occurrence (deleteType 1) on a
 * background thread. On success it removes the occurrence from the activity's list and rebuilds
 * the date titles and the adapter on the UI thread. On failure it shows the error and leaves the
 * list unchanged.
 */
package com.weldatix.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.Schedule;
import com.weldatix.mobile.service.ScheduleService;

/**
 * 长按自己的一次日程：确认后只删除这一次(deleteType 1)，并从列表中去掉
 */
public class ScheduleItemLongClickListener implements View.OnLongClickListener {
	private final ScheduleCycleActivity activity;
	private final Schedule schedule;

	public ScheduleItemLongClickListener(ScheduleCycleActivity activity, Schedule schedule, int position) {
		this.activity = activity;
		this.schedule = schedule;
	}

	@Override
	public boolean onLongClick(View v) {
		new AlertDialog.Builder(activity).setMessage(R.string.schedule_tip_delete_this)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete();
					}
				}).setNegativeButton("取消", null).show();
		// Returning true consumes the long press, so the row's click listener does not also open
		// the detail.
		return true;
	}

	private void delete() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CommonResult<Boolean> result = ScheduleService.deleteSchedule(activity,
						schedule.getScheduleModel().getID(), 1);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!result.isResult()) {
							MyApplication.getInstance().showToast(result.getDescription());
							return;
						}
						// The same Schedule object that was bound is removed.
						activity.schedules.remove(schedule);
						// Date titles are recomputed because the removed row may have been the one
						// carrying its day's header.
						activity.markDateTitles();
						activity.updateAdapter();
					}
				});
			}
		}).start();
	}
}
