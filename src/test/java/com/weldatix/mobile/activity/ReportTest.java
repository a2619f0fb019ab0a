package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.ReportsEntity;
import com.weldatix.mobile.tool.DateUtil;

import java.awt.image.BufferedImage;
import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;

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

	/** The screen started for a result from the activity, built from its intent (earlier starts skipped). */
	static <T extends Activity> T started(Activity from, Class<T> cls) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivityForResult().intent;
		} while (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static ReportDetailsActivity openFirst(ReportActivity list) throws Exception {
		list.adapter.getView(0, null, list.listView).performClick();
		ReportDetailsActivity details = started(list, ReportDetailsActivity.class);
		ScheduleTest.waitFor(() -> details.reportEntity.getId() != null && details.kankanEntities != null);
		return details;
	}

	static void comment(ReportDetailsActivity details, String text) {
		((EditText) details.inputView.findViewById(R.id.ed_input)).setText(text);
		details.inputView.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void aWeeklyReportWithAPictureOpensWithItAndTakesACommentAndAReply() throws Exception {
		ReportActivity mine = openReports("zhangwei@weldatix.example");
		mine.findViewById(R.id.report_newcreate).performClick();
		mine.findViewById(R.id.rl_new_week).performClick();
		ReportNewActivity write = Robolectric.buildActivity(ReportNewActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		ScheduleTest.waitFor(() -> write.isReady);
		assertEquals(Calendar.MONDAY, day(write.weekStartDate));
		assertEquals(Calendar.SUNDAY, day(write.weekEndDate));
		assertEquals(6, (DateUtil.parse(write.weekEndDate, "yyyy-MM-dd").getTime() - DateUtil.parse(write.weekStartDate, "yyyy-MM-dd").getTime()) / 86400000);
		File picture = new File(write.getCacheDir(), "whiteboard.jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		write.findViewById(R.id.report_attch_add).performClick();
		CommonPicUploadVO vo = new CommonPicUploadVO();
		vo.setPath(picture.getPath());
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("imagepath", new ArrayList<CommonPicUploadVO>(Arrays.asList(vo))));
		write.findViewById(R.id.sharetopeople_icon).performClick();
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("result", new ArrayList<String>(Arrays.asList(LINA + ";0;李娜"))));
		((EditText) write.findViewById(R.id.report_nowsummary)).setText("画了白板");
		((EditText) write.findViewById(R.id.report_nextplan)).setText("下周评审");
		write.findViewById(R.id.btn_confirm).performClick();
		ScheduleTest.waitFor(() -> mine.reports.size() == 1);
		assertEquals(1, mine.reports.get(0).getFileCount());

		ReportActivity hers = openReports("lina@weldatix.example");
		ReportDetailsActivity details = openFirst(hers);
		assertEquals("张伟的周报", ScheduleTest.text(details, R.id.report_name_title));
		assertEquals(DateUtil.convert(write.weekStartDate, "yyyy-MM-dd", "MM月dd日") + "-" + DateUtil.convert(write.weekEndDate, "yyyy-MM-dd", "MM月dd日"),
				ScheduleTest.text(details, R.id.report_time));
		assertEquals(1, ((LinearLayout) details.findViewById(R.id.report_add_attch_linear)).getChildCount());
		assertEquals(View.GONE, details.findViewById(R.id.btn_confirm).getVisibility());

		comment(details, "写得好");
		ScheduleTest.waitFor(() -> details.kankanEntities.size() == 1);
		LinearLayout thread = (LinearLayout) details.findViewById(R.id.task_detail_content_kankan_llyt);
		thread.getChildAt(0).performClick();
		comment(details, "谢谢分享");
		ScheduleTest.waitFor(() -> details.kankanEntities.get(0).getCommentBlogs() != null);
		assertEquals("谢谢分享", details.kankanEntities.get(0).getCommentBlogs().get(0).getMessage());

		ReportDetailsActivity his = openFirst(openReports("zhangwei@weldatix.example"));
		assertEquals(1, his.kankanEntities.size());
		assertEquals("写得好", his.kankanEntities.get(0).getMessage());
		assertEquals("谢谢分享", his.kankanEntities.get(0).getCommentBlogs().get(0).getMessage());
		assertEquals(View.VISIBLE, his.findViewById(R.id.btn_confirm).getVisibility());
	}

	@Test
	public void itsWriterEditsTheReportAndAddsAPictureThroughTheQueueThenRemovesIt() throws Exception {
		ReportActivity mine = openReports("zhangwei@weldatix.example");
		writeDaily(mine, "初稿", LINA, "李娜");
		ScheduleTest.waitFor(() -> mine.reports.size() == 1);
		ReportDetailsActivity details = openFirst(mine);

		details.findViewById(R.id.btn_confirm).performClick();
		Intent editing = shadowOf(details).getNextStartedActivityForResult().intent;
		ReportEditActivity edit = Robolectric.buildActivity(ReportEditActivity.class, editing).setup().get();
		ScheduleTest.waitFor(() -> edit.attachments.size() == 1);
		assertEquals("编辑日报", ScheduleTest.text(edit, R.id.report_page_title));
		assertEquals("初稿\n第二条", ScheduleTest.text(edit, R.id.report_nowsummary));
		((EditText) edit.findViewById(R.id.report_nowsummary)).setText("定稿");
		File picture = new File(edit.getCacheDir(), "chart.jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		((LinearLayout) edit.findViewById(R.id.attch_linear)).getChildAt(0).findViewById(R.id.attach_icon1).performClick();
		CommonPicUploadVO vo = new CommonPicUploadVO();
		vo.setPath(picture.getPath());
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("imagepath", new ArrayList<CommonPicUploadVO>(Arrays.asList(vo))));
		edit.findViewById(R.id.btn_confirm).performClick();
		ScheduleTest.waitFor(() -> edit.isFinishing());
		shadowOf(details).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("定稿\n", ScheduleTest.text(details, R.id.nowsurmmary));
		ScheduleTest.waitFor(() -> server.reports.reports.get(0).getAsJsonObject().getAsJsonArray("Files").size() == 1);
		ReportDetailsActivity reopened = openFirst(mine);
		assertEquals(1, ((LinearLayout) reopened.findViewById(R.id.report_add_attch_linear)).getChildCount());

		reopened.findViewById(R.id.btn_confirm).performClick();
		ReportEditActivity again = Robolectric.buildActivity(ReportEditActivity.class, shadowOf(reopened).getNextStartedActivityForResult().intent).setup().get();
		ScheduleTest.waitFor(() -> again.attachments.size() == 2);
		((LinearLayout) again.findViewById(R.id.attch_linear)).getChildAt(0).findViewById(R.id.rlyt_close1).performClick();
		ScheduleTest.waitFor(() -> server.reports.reports.get(0).getAsJsonObject().getAsJsonArray("Files").size() == 0);
		assertEquals(1, again.attachments.size());
	}

	static int day(String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(DateUtil.parse(date, "yyyy-MM-dd"));
		return c.get(Calendar.DAY_OF_WEEK);
	}

	@Test
	public void aDailyReportSharedWithAColleagueShowsInHerListAndNotUnderWeekly() throws Exception {
		ReportActivity mine = openReports("zhangwei@weldatix.example");
		writeDaily(mine, "完成了报表", LINA, "李娜");
		ScheduleTest.waitFor(() -> mine.reports.size() == 1);
		assertEquals(0, server.reports.reports.get(0).getAsJsonObject().get("RpType").getAsInt());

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
