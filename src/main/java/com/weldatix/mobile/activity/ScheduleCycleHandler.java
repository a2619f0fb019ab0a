/*
 * Handles one fetched page of repeat occurrences. The result is read from activity.result, not
 * from msg.obj, so the sender must store it there before posting. The page is appended and the
 * total count updated. Once the list holds the total, an end row is appended and load-more is
 * switched off, then date titles are recomputed and the adapter is refreshed.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.Schedule;
import com.weldatix.mobile.entity.ScheduleEntity;
import com.weldatix.mobile.tool.DateUtil;

import java.util.Date;

/**
 * 重复日程一页取回：加到列表；取完最后一页时在末尾加“没有更多”一行
 */
public class ScheduleCycleHandler extends Handler {
	private final ScheduleCycleActivity activity;

	public ScheduleCycleHandler(ScheduleCycleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Progress is hidden before any early return, so a late message never leaves the spinner
		// showing.
		activity.hideProgress();
		// A null listView means the screen is not set up, and the page is dropped.
		if (activity.listView == null)
			return;
		if (!activity.result.isResult()) {
			MyApplication.getInstance().showToast(activity.result.getDescription());
			return;
		}
		activity.schedules.addAll(activity.result.getEntity().getSchedules());
		activity.count = activity.result.getEntity().getCount();
		// Example: with a count of 12 and 7 rows loaded, a page of 5 makes 12 rows, so the end row
		// is added as row 13.
		if (activity.schedules.size() >= activity.count) {
			Schedule end = new Schedule();
			end.setScheduleModel(new ScheduleEntity());
			// The adapter recognizes the end row by this id.
			end.getScheduleModel().setID("no_next_page");
			// 与上一条同一天，不另起日期标题
			end.getScheduleModel().setStartTime(activity.schedules.isEmpty() ? DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss")
					: activity.schedules.get(activity.schedules.size() - 1).getScheduleModel().getStartTime());
			activity.schedules.add(end);
			// Removing the listener stops further page requests after the last page.
			activity.listView.setOnLoadingMoreListener(null);
		}
		activity.markDateTitles();
		activity.updateAdapter();
	}
}
