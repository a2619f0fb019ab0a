package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.ReportsEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportTest extends AppTestBase {

	static final String LINA = "p1000000-0000-0000-0000-000000000002";

	static ReportActivity openReports(String user) throws Exception {
		MainActivityTest.logInToMain(user);
		ReportActivity list = Robolectric.buildActivity(ReportActivity.class).setup().get();
		ScheduleTest.waitFor(() -> list.adapter.getCount() > 0);
		return list;
	}

	/** Writes a daily report from the list's new button, shared with the user id, and waits until it is sent. */
	static void writeDaily(ReportActivity list, String summary, String shareId, String shareName) throws Exception {
		list.findViewById(R.id.report_newcreate).performClick();
		list.findViewById(R.id.rl_new_day).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		ReportNewActivity write = Robolectric.buildActivity(ReportNewActivity.class, started).setup().get();
		ScheduleTest.waitFor(() -> write.isReady);
		Intent picked = new Intent().putStringArrayListExtra("result", new ArrayList<String>(Arrays.asList(shareId + ";0;" + shareName)));
		write.findViewById(R.id.sharetopeople_icon).performClick();
		Intent pick;
		do {
			pick = shadowOf(write).getNextStartedActivityForResult().intent;
		} while (!ContactListCheckable.class.getName().equals(pick.getComponent() == null ? null : pick.getComponent().getClassName()));
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, picked);
		((EditText) write.findViewById(R.id.report_nowsummary)).setText(summary + "\n第二条");
		((EditText) write.findViewById(R.id.report_nextplan)).setText("明天的计划");
		write.findViewById(R.id.btn_confirm).performClick();
		ScheduleTest.waitFor(() -> write.isFinishing());
	}

	@Test
	public void aDailyReportSharedWithAColleagueShowsInHerListAndNotUnderWeekly() throws Exception {
		ReportActivity mine = openReports("zhangwei@weldatix.example");
		writeDaily(mine, "完成了报表", LINA, "李娜");
		ScheduleTest.waitFor(() -> mine.reports.size() == 1);

		ReportActivity hers = openReports("lina@weldatix.example");
		ScheduleTest.waitFor(() -> hers.reports.size() == 1);
		ReportsEntity r = hers.reports.get(0);
		assertEquals(0, r.getRpType());
		assertEquals("完成了报表", r.getSummarize().get(0).getContent());
		assertEquals(2, r.getSummarize().size());

		hers.findViewById(R.id.report_page_title).performClick();
		hers.findViewById(R.id.rel_task_daoqi3).performClick();
		ScheduleTest.waitFor(() -> hers.reports.isEmpty());
		hers.findViewById(R.id.report_page_title).performClick();
		hers.findViewById(R.id.rel_task_daoqi2).performClick();
		ScheduleTest.waitFor(() -> hers.reports.size() == 1);
	}
}
