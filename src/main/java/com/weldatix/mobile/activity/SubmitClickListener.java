/*
 * Submit handler shared by the new-schedule and edit-schedule screens. An edit submits only a
 * change type: 3 for a non-repeating schedule, or 1 to 3 chosen from a three-item dialog. A new
 * schedule is checked on the UI thread, turned into a ScheduleNewVO and sent from a background
 * thread. The service result then reaches the activity handler as message 0.
 */
package com.weldatix.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ScheduleNewVO;
import com.weldatix.mobile.service.ScheduleService;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.StringUtils;

import java.util.Date;

/**
 * 完成：新建日程时检查主题、同一天、结束不早于开始和参与人后提交；
 * 编辑重复日程时先选修改本次、本次及以后或全部(changeType 1/2/3)，不重复的日程按全部修改
 */
public class SubmitClickListener implements View.OnClickListener {
	private ScheduleNewActivity newActivity;
	private ScheduleEditActivity editActivity;

	public SubmitClickListener(ScheduleNewActivity activity) {
		this.newActivity = activity;
	}

	public SubmitClickListener(ScheduleEditActivity activity) {
		this.editActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (editActivity != null) {
			if (!editActivity.scheduleDetail.getRt().isIsCycle()) {
				editActivity.submitSchedule(3);
				return;
			}
			String[] items = { editActivity.getString(R.string.schedule_tip_edit_this),
					editActivity.getString(R.string.schedule_tip_edit_after),
					editActivity.getString(R.string.schedule_tip_edit_all) };
			new AlertDialog.Builder(editActivity).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dialog positions 0, 1 and 2 become change types 1, 2 and 3, in the order the
					// items are listed.
					editActivity.submitSchedule(which + 1);
				}
			}).show();
			return;
		}
		final ScheduleNewActivity a = newActivity;
		String title = a.subjectInput.getText().toString();
		if (StringUtils.isEmpty(title)) {
			MyApplication.getInstance().showToast(a.getString(R.string.schedule_please_input_title));
			return;
		}
		// Both sides are built the same way from year, month and day, so any field that differs
		// makes them unequal.
		if (!(a.startYear + "-" + a.startMonth + "-" + a.startDay).equals(a.endYear + "-" + a.endMonth + "-" + a.endDay)) {
			MyApplication.getInstance().showToast(a.getString(R.string.schedule_starttime_equals_endtime));
			return;
		}
		// Times are compared in minutes of the day. With a start of 9:30 (570) and an end of 9:15
		// (555) the schedule is rejected; equal times pass.
		if (a.endHour * 60 + a.endMinute < a.startHour * 60 + a.startMinute) {
			MyApplication.getInstance().showToast(a.getString(R.string.schedule_endtime_before_starttime));
			return;
		}
		String attendees = "";
		// Participants with a null id are skipped, and the rest are joined with semicolons, so ids
		// a and b give "a;b".
		for (String[] participant : a.participants) {
			if (participant[0] != null)
				attendees += attendees.equals("") ? participant[0] : ";" + participant[0];
		}
		if (attendees.equals("")) {
			MyApplication.getInstance().showToast(a.getString(R.string.schedule_please_select_participation_person));
			return;
		}
		final ScheduleNewVO vo = new ScheduleNewVO();
		vo.setTitle(title);
		vo.setPlace(a.locationInput.getText().toString());
		vo.setSContent(a.detailInput.getText().toString());
		vo.setAttendees(attendees);
		// Both times use the start day, which the check above made equal to the end day; hour 9
		// and minute 5 become 09:05:00.
		String day = a.startYear + "-" + two(a.startMonth) + "-" + two(a.startDay) + " ";
		vo.setStartTime(day + two(a.startHour) + ":" + two(a.startMinute) + ":00");
		vo.setEndTime(day + two(a.endHour) + ":" + two(a.endMinute) + ":00");
		// 提醒：类型为单位的分钟数(1、60、1440、10080)，时间为单位个数；0到4为固定选项，5到8为自定义的分钟、小时、天、周
		int[][] fixed = { { 1, 0 }, { 1, 15 }, { 1, 30 }, { 60, 1 }, { 1440, 1 } };
		int[] units = { 1, 60, 1440, 7 * 1440 };
		// An option of 3 sends type 60 with time 1. An option of 6 sends type 60 with
		// remindSetting[1] as the count. Any value outside 0 to 8 sets neither field.
		if (a.remindSetting[0] >= 0 && a.remindSetting[0] < 5) {
			vo.setBeforeTimeType(fixed[a.remindSetting[0]][0]);
			vo.setBeforeTime(fixed[a.remindSetting[0]][1]);
		} else if (a.remindSetting[0] >= 5 && a.remindSetting[0] <= 8) {
			vo.setBeforeTimeType(units[a.remindSetting[0] - 5]);
			vo.setBeforeTime(a.remindSetting[1]);
		}
		// 重复：标记下标0到6为周一到周日，发送的值为(下标+1)%7，即0为周日
		String cycleValues = null;
		// With marks at indices 0 and 6, cycleValues becomes "1,0"; with no marks it stays null.
		for (int i = 0; i < 7; i++) {
			if (a.repeatWeekdays[i] != 0)
				cycleValues = (cycleValues == null ? "" : cycleValues + ",") + (i + 1) % 7;
		}
		Date now = new Date();
		// Without repeat days the cycle is type 1 and begins and ends now; with them it is type 7
		// and ends 90 days from now.
		vo.setIsCycle(cycleValues != null);
		vo.setCycleType(cycleValues == null ? 1 : 7);
		vo.setCycleValues(cycleValues == null ? "" : cycleValues);
		vo.setCycleBTime(DateUtil.format(now, "yyyy-MM-dd HH:mm:ss"));
		vo.setCycleETime(DateUtil.format(cycleValues == null ? now : DateUtil.addDays(now, 90), "yyyy-MM-dd HH:mm:ss"));
		// The button is disabled before the thread starts, which blocks a second tap while the
		// request is running.
		a.submitButton.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<String> result = ScheduleService.addSchedule(a, vo);
				a.handler.obtainMessage(0, result).sendToTarget();
			}
		}).start();
	}

	/**
	 * Values below 10 get one leading zero, so 7 becomes 07 and 12 stays 12.
	 */
	private static String two(int value) {
		return value < 10 ? "0" + value : "" + value;
	}
}
