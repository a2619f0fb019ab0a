/*
 * Serves two unrelated click roles, chosen by the constructor. Built with a
 * WorkflowSelectRelevanceActivity, it flips the checked state of one relevance row. Built with a
 * ScheduleEditActivity, it asks how to delete the schedule and then runs the delete on a
 * background thread. A repeating schedule gets a three-item list; any other schedule gets a
 * confirm dialog. The service result goes to the activity's dialogHandler, with deleteType as the
 * message code.
 */
package com.weldatix.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;
import com.weldatix.mobile.service.ScheduleService;

/**
 * 删除日程：重复日程先选删除本次、本次及以后或全部(deleteType 1/2/3)，不重复的日程确认后删除本次；
 * 结果交给编辑界面的dialogHandler；
 * 关联流程选择列表中选中框的四周：切换该实例的选中
 */
public class DeleteClickListener implements View.OnClickListener {
	/**
	 * Set only by the schedule constructor, so it is null in the relevance role.
	 */
	private ScheduleEditActivity activity;
	/**
	 * Non-null only in the relevance role; onClick checks it first to pick which role runs.
	 */
	private WorkflowSelectRelevanceActivity relevanceActivity;
	private WorkflowReleanceEntity entity;
	private ViewHolder holder;

	public DeleteClickListener(ScheduleEditActivity activity) {
		this.activity = activity;
	}

	DeleteClickListener(WorkflowSelectRelevanceActivity activity, WorkflowReleanceEntity entity, ViewHolder holder) {
		this.relevanceActivity = activity;
		this.entity = entity;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (relevanceActivity != null) {
			// Passes the opposite of the current check state, so each click toggles the row.
			CheckBoxClickListener.select(relevanceActivity, entity, holder, !holder.checkBox.isChecked());
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (activity.scheduleDetail.getRt().isIsCycle()) {
			String[] items = { activity.getString(R.string.schedule_tip_delete_this),
					activity.getString(R.string.schedule_tip_delete_after),
					activity.getString(R.string.schedule_tip_delete_all) };
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// List positions 0..2 map to deleteType 1..3: "this time" gives 1, "this and
					// later" gives 2, and "all" gives 3.
					delete(which + 1);
				}
			});
		} else {
			builder.setMessage(R.string.schedule_tip_delete).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					delete(1);
				}
			}).setNegativeButton("取消", null);
		}
		builder.show();
	}

	private void delete(final int deleteType) {
		// Marks a submission in progress; DialogHandler clears the flag when the result arrives.
		activity.submitting = true;
		activity.showProgressDialog(2, true);
		// The ID is read on the UI thread before the worker starts, and the worker uses only this
		// copy.
		final String id = activity.scheduleDetail.getRt().getID();
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<Boolean> result = ScheduleService.deleteSchedule(activity, id, deleteType);
				// deleteType becomes the message's what, so the handler can pass the chosen delete
				// mode back to the caller.
				activity.dialogHandler.obtainMessage(deleteType, result).sendToTarget();
			}
		}).start();
	}
}
