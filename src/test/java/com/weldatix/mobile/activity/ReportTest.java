/*
 * Tests the report screens, namely the list, the new-report form, the detail view with its comment
 * thread and the edit screen, each built by Robolectric from the intent the previous one started.
 * Reports reach the test server either through the app's own forms or through seed, which adds
 * JSON as the app's AddReport leaves it. The list then loads the reports for the colleague they
 * are shared with. Helpers log in, open the list and use ScheduleTest.waitFor until adapters or
 * fields fill. Results pass between screens by hand through receiveResult. The checks cover dates,
 * row titles, person and date filters, paging, comments with mentions and replies, attachments and
 * deletion.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ReportTest extends AppTestBase {

	/**
	 * The shared colleague's user id, given as the share pick result and written into every seeded
	 * report's ShareUsers.
	 */
	static final String LINA = "p1000000-0000-0000-0000-000000000002";

	/**
	 * Logs in through the main screen, then builds a fresh list screen and waits until its adapter
	 * has rows.
	 */
	static ReportActivity openReports(String user) throws Exception {
		MainActivityTest.logInToMain(user);
		ReportActivity list = Robolectric.buildActivity(ReportActivity.class).setup().get();
		ScheduleTest.waitFor(() -> list.adapter.getCount() > 0);
		return list;
	}

	/** Writes a daily report from the list's new button, shared with the user id, and waits until it is sent. */
	static void writeDaily(ReportActivity list, String summary, String shareId, String shareName) throws Exception {
		// The new button opens a choice, and its daily entry starts the form.
		list.findViewById(R.id.report_newcreate).performClick();
		list.findViewById(R.id.rl_new_day).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		ReportNewActivity write = Robolectric.buildActivity(ReportNewActivity.class, started).setup().get();
		ScheduleTest.waitFor(() -> write.isReady);
		// Pick results are strings of id, a 0 and a display name joined by semicolons, passed in a
		// list under "result".
		Intent picked = new Intent().putStringArrayListExtra("result", new ArrayList<String>(Arrays.asList(shareId + ";0;" + shareName)));
		write.findViewById(R.id.sharetopeople_icon).performClick();
		Intent pick;
		// Clicking the share icon may leave other starts queued before it; they are skipped until
		// the contact picker's intent is found, and that exact intent gets the result.
		do {
			pick = shadowOf(write).getNextStartedActivityForResult().intent;
		} while (!ContactListCheckable.class.getName().equals(pick.getComponent() == null ? null : pick.getComponent().getClassName()));
		// The summary set next has a second line, which becomes a second summary item, as a later
		// test counts.
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, picked);
		((EditText) write.findViewById(R.id.report_nowsummary)).setText(summary + "\n第二条");
		((EditText) write.findViewById(R.id.report_nextplan)).setText("明天的计划");
		write.findViewById(R.id.btn_confirm).performClick();
		// The form finishes once the report is sent, so this waits for the upload.
		ScheduleTest.waitFor(() -> write.isFinishing());
	}

	/** The screen started for a result from the activity, built from its intent (earlier starts skipped). */
	static <T extends Activity> T started(Activity from, Class<T> cls) {
		Intent intent;
		do {
			// Intents with no component or for another class are passed over; a matching start
			// must be queued, or the loop reaches a null and fails.
			intent = shadowOf(from).getNextStartedActivityForResult().intent;
		} while (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static ReportDetailsActivity openFirst(ReportActivity list) throws Exception {
		// Builds the first row's view and clicks it, as a tap on the list would.
		list.adapter.getView(0, null, list.listView).performClick();
		ReportDetailsActivity details = started(list, ReportDetailsActivity.class);
		// The details are ready once the report has an id and the comment list exists.
		ScheduleTest.waitFor(() -> details.reportEntity.getId() != null && details.kankanEntities != null);
		return details;
	}

	static void comment(ReportDetailsActivity details, String text) {
		((EditText) details.inputView.findViewById(R.id.ed_input)).setText(text);
		// Sends what is in the input bar; whether it posts a new comment or a reply depends on
		// what was tapped before.
		details.inputView.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void aWeeklyReportWithAPictureOpensWithItAndTakesACommentAndAReply() throws Exception {
		ReportActivity mine = openReports("zhangwei@weldatix.example");
		mine.findViewById(R.id.report_newcreate).performClick();
		mine.findViewById(R.id.rl_new_week).performClick();
		ReportNewActivity write = Robolectric.buildActivity(ReportNewActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		ScheduleTest.waitFor(() -> write.isReady);
		// A new weekly report spans Monday to Sunday: the start and end fall on those days and are
		// six days apart, computed as the millisecond difference divided by 86,400,000 per day.
		assertEquals(Calendar.MONDAY, day(write.weekStartDate));
		assertEquals(Calendar.SUNDAY, day(write.weekEndDate));
		assertEquals(6, (DateUtil.parse(write.weekEndDate, "yyyy-MM-dd").getTime() - DateUtil.parse(write.weekStartDate, "yyyy-MM-dd").getTime()) / 86400000);
		File picture = new File(write.getCacheDir(), "whiteboard.jpg");
		// An 8x8 JPEG is written to the form's cache and returned as the attach result, its path
		// in a CommonPicUploadVO list under imagepath.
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
		// The writer's list picks up the new report, and its file count of 1 shows the picture
		// went with it.
		ScheduleTest.waitFor(() -> mine.reports.size() == 1);
		assertEquals(1, mine.reports.get(0).getFileCount());

		ReportActivity hers = openReports("lina@weldatix.example");
		ReportDetailsActivity details = openFirst(hers);
		// The colleague sees the writer's weekly title and a range of month and day for start and
		// end, joined by a dash.
		assertEquals("张伟的周报", ScheduleTest.text(details, R.id.report_name_title));
		assertEquals(DateUtil.convert(write.weekStartDate, "yyyy-MM-dd", "MM月dd日") + "-" + DateUtil.convert(write.weekEndDate, "yyyy-MM-dd", "MM月dd日"),
				ScheduleTest.text(details, R.id.report_time));
		assertEquals(1, ((LinearLayout) details.findViewById(R.id.report_add_attch_linear)).getChildCount());
		// The edit button is hidden for this reader; the writer sees it later.
		assertEquals(View.GONE, details.findViewById(R.id.btn_confirm).getVisibility());

		details.inputView.findViewById(R.id.btn_atcontacts).performClick();
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("result", new ArrayList<String>(Arrays.asList(ZHANGWEI + ";0;张伟"))));
		// Picking a contact for @ puts the name followed by a space into the input.
		assertEquals("@张伟 ", details.inputView.getEdStr());
		comment(details, details.inputView.getEdStr() + "写得好");
		ScheduleTest.waitFor(() -> details.kankanEntities.size() == 1);
		JsonObject stored = server.feed.posts.get(server.feed.posts.size() - 1).getAsJsonObject();
		// The stored message marks the mention as $%$name,id$%$ before the text, and ReferID ties
		// the comment to the report.
		assertEquals("$%$张伟," + ZHANGWEI + "$%$ 写得好", stored.get("Message").getAsString());
		assertEquals(details.reportId, stored.get("ReferID").getAsString());
		assertEquals("568d9564-09e0-40e6-945b-db2bd86854dd", stored.get("AppID").getAsString());
		LinearLayout thread = (LinearLayout) details.findViewById(R.id.task_detail_content_kankan_llyt);
		// Whitespace runs are collapsed to single spaces before the comparison; the thread renders
		// the mention as @name.
		assertEquals("@张伟 写得好", ((TextView) thread.getChildAt(0).findViewById(R.id.tv_comment_content)).getText().toString().replaceAll("\\s+", " "));
		// Tapping the first comment makes the next send a reply to it, which then appears in that
		// comment's comment blogs.
		thread.getChildAt(0).performClick();
		comment(details, "谢谢分享");
		ScheduleTest.waitFor(() -> details.kankanEntities.get(0).getCommentBlogs() != null);
		assertEquals("谢谢分享", details.kankanEntities.get(0).getCommentBlogs().get(0).getMessage());

		// Back as the writer, the thread holds the raw mention message and the reply, and the edit
		// button is visible.
		ReportDetailsActivity his = openFirst(openReports("zhangwei@weldatix.example"));
		assertEquals(1, his.kankanEntities.size());
		assertEquals("$%$张伟," + ZHANGWEI + "$%$ 写得好", his.kankanEntities.get(0).getMessage());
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
		// The edit screen's attachment list starts with one entry, and its first child carries the
		// add icon clicked below.
		ScheduleTest.waitFor(() -> edit.attachments.size() == 1);
		assertEquals("编辑日报", ScheduleTest.text(edit, R.id.report_page_title));
		// The two summary lines come back joined by a newline.
		assertEquals("初稿\n第二条", ScheduleTest.text(edit, R.id.report_nowsummary));
		((EditText) edit.findViewById(R.id.report_nowsummary)).setText("定稿");
		File picture = new File(edit.getCacheDir(), "chart.jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		((LinearLayout) edit.findViewById(R.id.attch_linear)).getChildAt(0).findViewById(R.id.attach_icon1).performClick();
		CommonPicUploadVO vo = new CommonPicUploadVO();
		vo.setPath(picture.getPath());
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("imagepath", new ArrayList<CommonPicUploadVO>(Arrays.asList(vo))));
		// Saving finishes the edit screen; its result is handed to the details screen by hand,
		// since the screens were built separately.
		edit.findViewById(R.id.btn_confirm).performClick();
		ScheduleTest.waitFor(() -> edit.isFinishing());
		shadowOf(details).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The details show the new summary with a trailing newline, one line per summary item.
		assertEquals("定稿\n", ScheduleTest.text(details, R.id.nowsurmmary));
		details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back hands the list the edited report
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		assertEquals(details.reportId, ((ReportsEntity) shadowOf(details).getResultIntent().getSerializableExtra("ReportsEntity")).getID());
		// The picture reaches the server's report later, through the queue, so the test waits on
		// its Files array instead of checking at once.
		ScheduleTest.waitFor(() -> server.reports.reports.get(0).getAsJsonObject().getAsJsonArray("Files").size() == 1);
		ReportDetailsActivity reopened = openFirst(mine);
		assertEquals(1, ((LinearLayout) reopened.findViewById(R.id.report_add_attch_linear)).getChildCount());

		reopened.findViewById(R.id.btn_confirm).performClick();
		ReportEditActivity again = Robolectric.buildActivity(ReportEditActivity.class, shadowOf(reopened).getNextStartedActivityForResult().intent).setup().get();
		// With the picture stored, the edit screen lists two entries; closing the first removes
		// the picture from the server and leaves one.
		ScheduleTest.waitFor(() -> again.attachments.size() == 2);
		((LinearLayout) again.findViewById(R.id.attch_linear)).getChildAt(0).findViewById(R.id.rlyt_close1).performClick();
		ScheduleTest.waitFor(() -> server.reports.reports.get(0).getAsJsonObject().getAsJsonArray("Files").size() == 0);
		assertEquals(1, again.attachments.size());
	}

	@Test
	public void aReportDeletedFromItsEditScreenLeavesTheList() throws Exception {
		ReportActivity mine = openReports("zhangwei@weldatix.example");
		writeDaily(mine, "作废", LINA, "李娜");
		ScheduleTest.waitFor(() -> mine.reports.size() == 1);
		mine.adapter.getView(0, null, mine.listView).performClick();
		Intent viewing = shadowOf(mine).getNextStartedActivityForResult().intent;
		ReportDetailsActivity details = Robolectric.buildActivity(ReportDetailsActivity.class, viewing).setup().get();
		ScheduleTest.waitFor(() -> details.reportEntity.getId() != null);
		details.findViewById(R.id.btn_confirm).performClick();
		Intent editing = shadowOf(details).getNextStartedActivityForResult().intent;
		ReportEditActivity edit = Robolectric.buildActivity(ReportEditActivity.class, editing).setup().get();
		ScheduleTest.waitFor(() -> edit.attachments.size() == 1);
		edit.findViewById(R.id.report_delete).performClick();
		// Deleting asks for confirmation in an alert, and its positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ScheduleTest.waitFor(() -> edit.isFinishing());
		// The report is gone from the server before any result reaches the list.
		assertTrue(server.reports.reports.isEmpty());
		// The delete result passes from the edit screen to the details, which finish, and their
		// result then goes to the list; idle runs the list's handling before the check.
		shadowOf(details).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		ScheduleTest.waitFor(() -> details.isFinishing());
		shadowOf(mine).receiveResult(viewing, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		idle();
		assertTrue(mine.reports.isEmpty());
	}

	/**
	 * User ids for the writer and a second colleague, used to seed reports and to build mention
	 * and pick results.
	 */
	static final String ZHANGWEI = "p1000000-0000-0000-0000-000000000001", WANGQIANG = "p1000000-0000-0000-0000-000000000003";

	/** A report on the server as the app's AddReport leaves it. */
	void seed(String user, int type, String start, String end, String summary) {
		// Each seeded report gets a fresh random id and fixed clock times; one single-item array
		// serves as both summary and next plan.
		JsonObject r = new JsonObject();
		r.addProperty("ID", UUID.randomUUID().toString());
		r.addProperty("AccountID", "a1000000-0000-0000-0000-000000000001");
		r.addProperty("UserID", user);
		r.addProperty("RpType", type);
		r.addProperty("StartTime", start + " 09:00:00");
		r.addProperty("EndTime", end + " 23:59:59");
		r.addProperty("CreateTime", start + " 09:00:00");
		// Every seeded report is shared with the colleague, so her list shows them.
		r.addProperty("ShareUsers", LINA);
		JsonArray items = new JsonArray();
		JsonObject item = new JsonObject();
		item.addProperty("Content", summary);
		items.add(item);
		r.add("Summarize", items);
		r.add("NextPlan", items);
		r.add("Files", new JsonArray());
		server.reports.reports.add(r);
	}

	static View row(ReportActivity list, int i) {
		// Builds a fresh view for row i from the adapter rather than reading one on screen.
		return list.adapter.getView(i, null, list.listView);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String summaries(ReportActivity list) {
		// Joins each loaded report's first summary text with spaces, so one string shows both the
		// set of reports and their order.
		StringBuilder s = new StringBuilder();
		for (ReportsEntity r : list.reports)
			s.append(r.getSummarize().get(0).getContent()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void aDailyRowShowsItsDayAndAWeeklyRowItsWeekWithTheirOwnTitles() throws Exception {
		// Type 0 is daily and type 1 weekly, as the row titles below show.
		seed(ZHANGWEI, 0, "2026-12-01", "2026-12-01", "日报内容");
		seed(ZHANGWEI, 1, "2026-11-23", "2026-11-29", "周报内容");
		ReportActivity hers = openReports("lina@weldatix.example");
		ScheduleTest.waitFor(() -> hers.reports.size() == 2);
		View daily = row(hers, 0), weekly = row(hers, 1);
		// Dates are shown with slashes: one day for a daily row, and start and end for a weekly
		// row.
		assertEquals("2026/12/01", text(daily, R.id.report_time));
		assertEquals("今日总结", text(daily, R.id.report_txt_benqizongjie));
		assertEquals("明日计划", text(daily, R.id.report_txt_xiaqijihua));
		// Content lines each end with a newline.
		assertEquals("日报内容\n", text(daily, R.id.report_content));
		assertEquals("2026/11/23 - 2026/11/29", text(weekly, R.id.report_time));
		assertEquals("本周总结", text(weekly, R.id.report_txt_benqizongjie));
		assertEquals("下周计划", text(weekly, R.id.report_txt_xiaqijihua));
		assertEquals("张伟", text(weekly, R.id.report_name));
	}

	@Test
	public void thePersonFilterKeepsThePeopleLeftTickedAndTheDateFilterTheReportsOverlappingTheDays() throws Exception {
		seed(ZHANGWEI, 0, "2026-12-03", "2026-12-03", "张伟三日");
		seed(WANGQIANG, 0, "2026-12-02", "2026-12-02", "王强二日");
		seed(ZHANGWEI, 1, "2026-11-23", "2026-11-29", "张伟周报");
		ReportActivity hers = openReports("lina@weldatix.example");
		// The filter lists two sharing users, the writer and the second colleague, once its data
		// loads.
		ScheduleTest.waitFor(() -> hers.shareUsers.size() == 2);

		hers.findViewById(R.id.report_rel_personnel).performClick();
		View avatars = ((LinearLayout) hers.findViewById(R.id.llt_touxiang_item)).getChildAt(0);
		// Avatar order is not relied on; the image is chosen by the name label beside it.
		int wang = "王强".equals(text(avatars, R.id.personnel_name1)) ? R.id.personnel_image1 : R.id.personnel_image2;
		// Unticking the second colleague leaves only the writer's reports, and the label names
		// just the two remaining people.
		avatars.findViewById(wang).performClick();
		hers.findViewById(R.id.schedule_renyuan_select).performClick();
		ScheduleTest.waitFor(() -> "张伟三日 张伟周报".equals(summaries(hers)));
		assertEquals("我、张伟", ScheduleTest.text(hers, R.id.report_personnel));

		// Ticking again restores everyone, and the list reloads paged, so only the first two
		// reports show.
		avatars.findViewById(wang).performClick();
		hers.findViewById(R.id.schedule_renyuan_select).performClick();
		ScheduleTest.waitFor(() -> "张伟三日 王强二日".equals(summaries(hers)));
		assertEquals("全部人员", ScheduleTest.text(hers, R.id.report_personnel));

		hers.findViewById(R.id.schedule_rel_date).performClick();
		// The range picked keeps the daily report inside it and the weekly report overlapping its
		// start, and it drops the daily report after its end.
		pick(hers, R.id.txt_schedule_start, 2026, 11, 28);
		pick(hers, R.id.txt_schedule_end, 2026, 12, 2);
		hers.findViewById(R.id.btn_schedule_queding).performClick();
		ScheduleTest.waitFor(() -> "王强二日 张伟周报".equals(summaries(hers)));
		assertEquals("2026-11-28 - 2026-12-02", ScheduleTest.text(hers, R.id.schedule_date));

		hers.findViewById(R.id.schedule_rel_date).performClick();
		// Clearing the start date and confirming keeps the same two reports and leaves the start
		// date empty.
		hers.findViewById(R.id.image_schedule_start_close).performClick();
		hers.findViewById(R.id.btn_schedule_queding).performClick();
		ScheduleTest.waitFor(() -> "王强二日 张伟周报".equals(summaries(hers)) && hers.startDate.isEmpty());
	}

	static void pick(ReportActivity list, int field, int year, int month, int day) {
		list.findViewById(field).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so the month given from one is lowered by one.
		date.updateDate(year, month - 1, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the tasks the confirm queued, so the field updates before the next pick.
		idle();
	}

	@Test
	public void theListPagesTwoAtATimeWithANextPageRowUntilAllAreShown() throws Exception {
		seed(ZHANGWEI, 0, "2026-12-03", "2026-12-03", "三日");
		seed(ZHANGWEI, 0, "2026-12-02", "2026-12-02", "二日");
		seed(ZHANGWEI, 0, "2026-12-01", "2026-12-01", "一日");
		ReportActivity hers = openReports("lina@weldatix.example");
		// Three reports load two at a time, and the adapter's third row is the next-page row;
		// clicking it loads the last report, after which the count stays three with no extra row.
		ScheduleTest.waitFor(() -> hers.reports.size() == 2);
		assertEquals(3, hers.adapter.getCount());
		row(hers, 2).performClick();
		ScheduleTest.waitFor(() -> hers.reports.size() == 3);
		assertEquals("三日 二日 一日", summaries(hers));
		assertEquals(3, hers.adapter.getCount());
	}

	static int day(String date) {
		// Returns the Calendar weekday constant for a yyyy-MM-dd date, used to check a week's
		// first and last days.
		Calendar c = Calendar.getInstance();
		c.setTime(DateUtil.parse(date, "yyyy-MM-dd"));
		return c.get(Calendar.DAY_OF_WEEK);
	}

	@Test
	public void aDailyReportSharedWithAColleagueShowsInHerListAndNotUnderWeekly() throws Exception {
		ReportActivity mine = openReports("zhangwei@weldatix.example");
		writeDaily(mine, "完成了报表", LINA, "李娜");
		ScheduleTest.waitFor(() -> mine.reports.size() == 1);
		// RpType 0 marks the report as daily on the server.
		assertEquals(0, server.reports.reports.get(0).getAsJsonObject().get("RpType").getAsInt());

		ReportActivity hers = openReports("lina@weldatix.example");
		ScheduleTest.waitFor(() -> hers.reports.size() == 1);
		ReportsEntity r = hers.reports.get(0);
		assertEquals(0, r.getRpType());
		assertEquals("完成了报表", r.getSummarize().get(0).getContent());
		// The two summary lines become two items, the first holding the text without the second
		// line.
		assertEquals(2, r.getSummarize().size());

		// The title opens the type filter: one entry empties the list of this daily report, and
		// another brings it back.
		hers.findViewById(R.id.report_page_title).performClick();
		hers.findViewById(R.id.rel_task_daoqi3).performClick();
		ScheduleTest.waitFor(() -> hers.reports.isEmpty());
		hers.findViewById(R.id.report_page_title).performClick();
		hers.findViewById(R.id.rel_task_daoqi2).performClick();
		ScheduleTest.waitFor(() -> hers.reports.size() == 1);
	}
}
