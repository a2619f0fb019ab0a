/*
 * Drives the schedule screens through Robolectric against the test server, whose schedules
 * (series) and runs (single meetings) JSON lists the assertions read directly. Static helpers log
 * a user in, open the list from the main screen's toolbar tile, then walk list, view and edit.
 * Each hop takes the activity started for a result, checks its class and request code, and builds
 * it from that intent; handBack later returns its result to the caller. Loads and saves happen
 * asynchronously, so steps wait on conditions with waitFor. The tests cover creating, viewing,
 * editing, deleting and paging repeating schedules, and how repeat days and reminders are encoded
 * for the server.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.Schedule;
import com.weldatix.mobile.entity.ScheduleNewVO;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.mobile.service.ScheduleService;
import com.weldatix.mobile.tool.DateUtil;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScheduleTest extends AppTestBase {

	/**
	 * Server ids of the two test accounts; attendee strings join them with ';', and read marks are
	 * searched for them.
	 */
	static final String ZHANGWEI = "p1000000-0000-0000-0000-000000000001", LINA = "p1000000-0000-0000-0000-000000000002";

	/**
	 * The waiting itself is left to MainActivityTest.settleUntil; the assertion afterwards makes
	 * the test fail if the condition is still false, instead of carrying on.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		MainActivityTest.settleUntil(done);
		assertTrue(done.getAsBoolean());
	}

	/** Logs user in and opens the schedule list from the application page's schedule tile, loaded. */
	static ScheduleActivity openSchedules(String user) throws Exception {
		return fromTile(MainActivityTest.logInToMain(user));
	}

	/**
	 * The fourth toolbar cell (index 3) shows a page hosted by the main screen's
	 * LocalActivityManager, and that page's icon starts the list with a plain start intent.
	 */
	static ScheduleActivity fromTile(MainActivity main) throws Exception {
		((GridView) main.findViewById(R.id.main_toolbar_gv)).getChildAt(3).performClick();
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.module_iamge1_two).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ScheduleActivity.class.getName(), started.getComponent().getClassName());
		ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class, started).setup().get();
		// Rows arrive asynchronously, so the list is returned only once its adapter holds at least
		// one.
		waitFor(() -> rows(list).getCount() > 0);
		return list;
	}

	/**
	 * Items are Schedule objects, which row casts them to.
	 */
	static ListAdapter rows(ScheduleActivity list) {
		return ((ListView) list.findViewById(R.id.schedule_list)).getAdapter();
	}

	/** The row of the list's first schedule with the title starting on the day (yyyy-MM-dd), or with the title at all. */
	static View row(ScheduleActivity list, String title, String day) {
		ListView view = (ListView) list.findViewById(R.id.schedule_list);
		// Scans in adapter order and returns the first match; the day is compared as a prefix of
		// the start time, so 2030-01-08 matches any time on that date, and a null day matches any
		// start.
		for (int i = 0; i < rows(list).getCount(); i++) {
			Schedule s = (Schedule) rows(list).getItem(i);
			if (s.getScheduleModel().getTitle().equals(title) && (day == null || s.getScheduleModel().getStartTime().startsWith(day)))
				return rows(list).getView(i, null, view);
		}
		// Callers use null to wait for a row to appear or disappear.
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen from started for a result with the request code, built from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> cls, int requestCode) {
		// Takes the next pending start-for-result off the shadow, so successive calls see
		// successive starts; a wrong class or request code fails here before anything is built.
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return Robolectric.buildActivity(cls, started.intent).setup().get();
	}

	/** Hands the result the screen set back to the screen that started it for requestCode. */
	static void handBack(Activity to, Activity from, int requestCode) {
		// A new intent naming the returning screen's class is passed as the request intent so
		// Robolectric can pair the result with the earlier start; the code and data are whatever
		// that screen set before finishing.
		Intent intent = new Intent(to, from.getClass());
		shadowOf(to).receiveResult(intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static ScheduleViewActivity openView(ScheduleActivity list, String title, String day) throws Exception {
		// Clicking the row's content area must start the view screen with request code 1.
		row(list, title, day).findViewById(R.id.ll_content).performClick();
		ScheduleViewActivity view = next(list, ScheduleViewActivity.class, 1);
		// The wait also ends if the view is finishing, so a screen that closes itself does not
		// stall the test.
		waitFor(() -> title.equals(text(view, R.id.tv_schedule_subject)) || view.isFinishing());
		return view;
	}

	static ScheduleEditActivity openEdit(ScheduleViewActivity view) {
		// The edit screen also uses request code 1, so its result goes back to the view the same
		// way a view's result goes to the list.
		view.findViewById(R.id.btn_edit).performClick();
		return next(view, ScheduleEditActivity.class, 1);
	}

	/**
	 * Logs zhangwei in and adds, as the new-schedule screen sends it, a weekly meeting on Tuesdays and Thursdays
	 * from next Tuesday, repeated for 90 days from now; then opens his schedule list.
	 */
	static ScheduleActivity weeklyMeeting() throws Exception {
		MainActivity main = MainActivityTest.logInToMain("zhangwei@weldatix.example");
		// The do-while always advances at least one day, so when today is Tuesday the first
		// meeting falls a week later.
		Calendar day = Calendar.getInstance();
		do
			day.add(Calendar.DAY_OF_MONTH, 1);
		while (day.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY);
		ScheduleNewVO vo = new ScheduleNewVO();
		vo.setTitle("工艺例会");
		vo.setPlace("二楼会议室");
		vo.setAttendees(ZHANGWEI + ";" + LINA);
		// %tF formats the Calendar as yyyy-MM-dd, the form the server's start and end times use.
		vo.setStartTime(String.format("%tF 14:00:00", day));
		vo.setEndTime(String.format("%tF 15:00:00", day));
		// The reminder is a unit in minutes times a count: 60 and 1 mean one hour ahead, which the
		// edit screen later shows as its one-hour label.
		vo.setBeforeTimeType(60);
		vo.setBeforeTime(1);
		vo.setIsCycle(true);
		// A weekly cycle on days 2 and 4, Tuesday and Thursday in the server's numbering where
		// Sunday is 0.
		vo.setCycleType(7);
		vo.setCycleValues("2,4");
		Date now = new Date();
		// The repeat window runs from now to 90 days later; the number of runs the server makes
		// from it is what the tests later count.
		vo.setCycleBTime(DateUtil.format(now, "yyyy-MM-dd HH:mm:ss"));
		vo.setCycleETime(DateUtil.format(DateUtil.addDays(now, 90), "yyyy-MM-dd HH:mm:ss"));
		// Added through ScheduleService directly; the list opened afterwards comes from the tile
		// on the same main screen.
		assertTrue(ScheduleService.addSchedule(main, vo).isResult());
		return fromTile(main);
	}

	List<JsonObject> runs(String title) {
		List<JsonObject> list = new ArrayList<>();
		// Keeps only runs with this title, skipping any whose Status is -1; tests index the
		// result, so it keeps the order of the server list.
		for (JsonElement e : server.schedules.runs)
			if (title.equals(e.getAsJsonObject().get("Title").getAsString()) && e.getAsJsonObject().get("Status").getAsInt() != -1)
				list.add(e.getAsJsonObject());
		return list;
	}

	@Test
	public void createsAWeeklyScheduleWithParticipantsAndACustomReminderThatBothUsersSee() throws Exception {
		ScheduleActivity list = openSchedules("zhangwei@weldatix.example");
		list.findViewById(R.id.btn_new).performClick();
		ScheduleNewActivity form = next(list, ScheduleNewActivity.class, 3);
		// A fresh form starts with no repeat and a 15-minute reminder.
		assertEquals("无", text(form, R.id.tv_schedule_circle));
		assertEquals("提前15分钟", text(form, R.id.tv_schedule_remind));

		// An empty subject is refused with a toast before anything is sent, so the same form stays
		// open for the next steps.
		form.findViewById(R.id.btn_submit).performClick();
		idle();
		assertEquals("请输入日程主题！", ShadowToast.getTextOfLatestToast());
		form.subjectInput.setText("新品评审");
		form.locationInput.setText("一楼展厅");

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 7);
		form.findViewById(R.id.rl_schedule_start_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Picking a start date a week ahead also sets the end date; both show as yyyy/MM/dd.
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// %<t reuses the previous argument, so year, month and day all come from the same
		// Calendar.
		String ymd = String.format("%tY/%<tm/%<td", day);
		assertEquals(ymd, text(form, R.id.tv_schedule_start_date));
		assertEquals(ymd, text(form, R.id.tv_schedule_end_date));
		setTime(form, R.id.rl_schedule_start_time, 10, 0);
		// An end of 9:30 before the 10:00 start is refused with a toast; the valid 11:30 end is
		// set next.
		setTime(form, R.id.rl_schedule_end_time, 9, 30);
		idle();
		assertEquals("结束时间不能早于开始时间！", ShadowToast.getTextOfLatestToast());
		setTime(form, R.id.rl_schedule_end_time, 11, 30);
		assertEquals("10:00", text(form, R.id.tv_schedule_start_time));
		assertEquals("11:30", text(form, R.id.tv_schedule_end_time));

		// participants from the contact picker, in the form it hands back (id;head;name)
		LinearLayout heads = (LinearLayout) form.findViewById(R.id.llyt_schedule_participants_content);
		// The last entry of the participant strip opens the contact picker, which gets the ids
		// already chosen (here only the owner).
		heads.getChildAt(heads.getChildCount() - 1).findViewById(R.id.iv_touxiang).performClick();
		IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(ContactListCheckable.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(Arrays.asList(ZHANGWEI), picker.intent.getStringArrayListExtra(ContactListCheckable.PARAM_SELECTED));
		Intent picked = new Intent().putStringArrayListExtra("result",
				new ArrayList<>(Arrays.asList(ZHANGWEI + ";" + ZHANGWEI + ";张伟", LINA + ";" + LINA + ";李娜")));
		// The owner and the attendee come back; the strip then holds three entries, with the
		// attendee's name second.
		shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, picked);
		assertEquals(3, heads.getChildCount());
		assertEquals("李娜", ((TextView) heads.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

		// a custom reminder: two hours before
		form.findViewById(R.id.llyt_schedule_remind).performClick();
		// Choice 5 opens the custom reminder screen with request code 10.
		chooseItem(5);
		ScheduleNotificationCustomActivity custom = next(form, ScheduleNotificationCustomActivity.class, 10);
		custom.numInput.setText("2");
		custom.findViewById(R.id.rb_schedule_notification_hour).performClick();
		custom.findViewById(R.id.btn_save).performClick();
		// Saving 2 with the hour unit shows as two hours ahead once the result is handed back.
		handBack(form, custom, 10);
		assertEquals("提前2小时", text(form, R.id.tv_schedule_remind));

		// every Monday and Wednesday
		form.findViewById(R.id.llyt_schedule_circle).performClick();
		AlertDialog weekdays = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = weekdays.getListView();
		// Items 0 and 2 of the weekday chooser are ticked; the server receives them as 1,3.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
		weekdays.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("周一、周三", text(form, R.id.tv_schedule_circle));

		form.findViewById(R.id.btn_submit).performClick();
		// The form finishes after a successful save and sets isAdd in its result.
		waitFor(form::isFinishing);
		assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("isAdd", false));
		JsonObject made = null;
		// If several series share the title, the last one in the store is checked.
		for (JsonElement e : server.schedules.schedules)
			if ("新品评审".equals(e.getAsJsonObject().get("Title").getAsString()))
				made = e.getAsJsonObject();
		assertEquals(ZHANGWEI + ";" + LINA, made.get("Attendees").getAsString());
		assertEquals("一楼展厅", made.get("Place").getAsString());
		assertEquals("1,3", made.get("CycleValues").getAsString());
		// Two hours are stored as unit 60 and count 2.
		assertEquals(60, made.get("BeforeTimeType").getAsInt());
		assertEquals(2, made.get("BeforeTime").getAsInt());
		String first = runs("新品评审").get(0).get("StartTime").getAsString();
		// substring(10) drops the yyyy-MM-dd part, so the first run keeps the chosen 10:00 start.
		assertEquals(" 10:00:00", first.substring(10));

		// Handing the form's result to the list must make it reload and show the new row.
		handBack(list, form, 3);
		waitFor(() -> row(list, "新品评审", null) != null);
		ScheduleActivity hers = openSchedules("lina@weldatix.example");
		// The attendee's own list shows the meeting on the first run's day, with its times, repeat
		// days and new marker.
		View row = row(hers, "新品评审", first.substring(0, 10));
		assertEquals("10:00-11:30", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("周一、周三", ((TextView) row.findViewById(R.id.tv_loop)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_schedule_new_img).getVisibility());
	}

	static void setTime(Activity form, int row, int hour, int minute) {
		form.findViewById(row).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void chooseItem(int option) {
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = chooser.getListView();
		items.performItemClick(items.getAdapter().getView(option, null, items), option, option);
		idle();
	}

	@Test
	public void anAttendeeSeesTheScheduleWithoutEditAndItsMarkedReadTheOwnerEditsItsPicture() throws Exception {
		ScheduleActivity hers = openSchedules("lina@weldatix.example");
		// The attendee has not opened this meeting yet, so its row shows the new marker.
		View row = row(hers, "季度评审会", null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_schedule_new_img).getVisibility());
		ScheduleViewActivity view = openView(hers, "季度评审会", null);
		// An attendee who is not the owner gets no edit button.
		assertEquals(View.GONE, view.findViewById(R.id.btn_edit).getVisibility());
		assertEquals("三楼会议室", text(view, R.id.tv_schedule_location));
		assertEquals("提前15分钟", text(view, R.id.tv_schedule_remind));
		assertEquals(2, ((LinearLayout) view.findViewById(R.id.llyt_schedule_participants_content)).getChildCount());
		LinearLayout pictures = (LinearLayout) view.findViewById(R.id.llyt_schedule_attach);
		assertEquals(1, pictures.getChildCount());
		pictures.getChildAt(0).findViewById(R.id.attch_img1).performClick();
		Intent pager = shadowOf(view).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The picture opens in the pager with a URL built from the server address and the stored
		// path.
		assertArrayEquals(new String[] { server.address() + "/upload/f1000000/weld.png" }, pager.getStringArrayExtra("image_urls"));
		JsonObject seen = runs("季度评审会").get(0);
		// Opening the view adds the attendee's id to the run's ReadBy list on the server; the wait
		// covers that asynchronous call.
		waitFor(() -> seen.getAsJsonArray("ReadBy").toString().contains(LINA));

		ScheduleActivity his = openSchedules("zhangwei@weldatix.example");
		ScheduleViewActivity own = openView(his, "季度评审会", null);
		assertEquals(View.VISIBLE, own.findViewById(R.id.btn_edit).getVisibility());
		ScheduleEditActivity edit = openEdit(own);
		LinearLayout editPictures = (LinearLayout) edit.findViewById(R.id.llyt_schedule_attach);
		// Deleting the first attachment asks for confirmation; the wait ends when the detail's
		// file list is empty, and then the server record must have no Files.
		editPictures.getChildAt(0).findViewById(R.id.tv_delete1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitFor(() -> edit.scheduleDetail.getFileList().isEmpty());
		assertEquals(0, server.schedules.schedules.get(0).getAsJsonObject().getAsJsonArray("Files").size());
		edit.findViewById(R.id.btn_return).performClick();
		handBack(own, edit, 1);
		// Back on the view, the returned result hides the attachment area because none remain.
		assertEquals(View.GONE, own.findViewById(R.id.rl_attch_show).getVisibility());
	}

	@Test
	public void theOwnerChangesThisAndTheLaterMeetingsOfAWeeklySchedule() throws Exception {
		ScheduleActivity list = weeklyMeeting();
		int all = runs("工艺例会").size();
		// Runs are kept in server order, so index 2 is the third meeting, the one edited below.
		String third = runs("工艺例会").get(2).get("StartTime").getAsString();
		ScheduleViewActivity view = openView(list, "工艺例会", third.substring(0, 10));
		ScheduleEditActivity edit = openEdit(view);
		assertEquals("周二、周四", text(edit, R.id.tv_schedule_circle));
		assertEquals("提前1小时", text(edit, R.id.tv_schedule_remind));
		edit.subjectInput.setText("工艺改进例会");
		edit.findViewById(R.id.btn_submit).performClick();
		chooseItem(1); // 修改本次及以后的日程
		waitFor(edit::isFinishing);
		handBack(view, edit, 1);
		assertEquals("工艺改进例会", text(view, R.id.tv_schedule_subject));
		// Splitting at the third run leaves the first two under the old title and moves every
		// later run, starting with the third, to the new one.
		assertEquals(2, runs("工艺例会").size());
		assertEquals(all - 2, runs("工艺改进例会").size());
		assertEquals(third, runs("工艺改进例会").get(0).get("StartTime").getAsString());
	}

	@Test
	public void theOwnerDeletesAllMeetingsOfAWeeklyScheduleAndTheListDropsThem() throws Exception {
		ScheduleActivity list = weeklyMeeting();
		String second = runs("工艺例会").get(1).get("StartTime").getAsString();
		ScheduleViewActivity view = openView(list, "工艺例会", second.substring(0, 10));
		ScheduleEditActivity edit = openEdit(view);
		edit.deleteButton.performClick();
		chooseItem(2); // 删除所有重复日程
		waitFor(edit::isFinishing);
		// The delete-all choice is reported back as deleteType 3.
		assertEquals(3, shadowOf(edit).getResultIntent().getIntExtra("deleteType", 0));
		handBack(view, edit, 1);
		// Once the edit result arrives, the view finishes itself with isDeleted, and the list then
		// drops the series.
		assertTrue(view.isFinishing());
		assertTrue(shadowOf(view).getResultIntent().getBooleanExtra("isDeleted", false));
		handBack(list, view, 1);
		waitFor(() -> row(list, "工艺例会", null) == null);
		// Other schedules stay in the list.
		assertNotNull(row(list, "季度评审会", null));
		assertEquals(0, runs("工艺例会").size());
	}

	@Test
	public void theMeetingsOfARepeatingScheduleArePagedTwentyAtATime() throws Exception {
		ScheduleActivity list = weeklyMeeting();
		int all = runs("工艺例会").size();
		row(list, "工艺例会", null).findViewById(R.id.ll_loop).performClick();
		ScheduleCycleActivity cycle = next(list, ScheduleCycleActivity.class, 2);
		// The first page holds exactly 20 runs.
		waitFor(() -> cycle.adapter != null && cycle.adapter.getCount() == 20);
		cycle.onLoadMore();
		// After one more load the adapter holds every run plus one extra row at index all, which
		// shows the no-data footer.
		waitFor(() -> cycle.adapter.getCount() == all + 1);
		View last = cycle.adapter.getView(all, null, cycle.listView);
		assertEquals(View.VISIBLE, last.findViewById(R.id.rl_nodata).getVisibility());
		View first = cycle.adapter.getView(0, null, cycle.listView);
		String start = runs("工艺例会").get(0).get("StartTime").getAsString();
		// The day title is taken from the yyyy-MM-dd start: 2030-01-08 gives 01月08日.
		assertEquals(start.substring(5, 7) + "月" + start.substring(8, 10) + "日",
				((TextView) first.findViewById(R.id.schedule_date1)).getText().toString());
		assertEquals("周二、周四", ((TextView) first.findViewById(R.id.tv_loop)).getText().toString());
		// a meeting that carries its own start date leaves the day titles after it to be set
		for (Schedule s : cycle.schedules)
			s.setTitle(false);
		cycle.schedules.get(0).setStartDate(start);
		cycle.markDateTitles();
		assertTrue(cycle.schedules.get(1).isTitle());
	}

	@Test
	public void anEditKeepsTheMeetingsLengthAndDayAndChangingThisMeetingMovesOnlyIt() throws Exception {
		ScheduleActivity list = weeklyMeeting();
		List<JsonObject> meetings = runs("工艺例会");
		JsonObject second = meetings.get(1);
		String thursday = second.get("StartTime").getAsString().substring(0, 10);
		ScheduleEditActivity edit = openEdit(openView(list, "工艺例会", thursday));
		// Moving the start from 14:00 to 9:30 moves the end by the same amount, keeping the
		// one-hour length: the end becomes 10:30.
		setTime(edit, R.id.tv_schedule_start_time, 9, 30);
		assertEquals("10:30", text(edit, R.id.tv_schedule_end_time));
		// An end before the start is refused, and the shown end stays 10:30.
		setTime(edit, R.id.tv_schedule_end_time, 9, 0);
		assertEquals("结束时间不能早于开始时间！", ShadowToast.getTextOfLatestToast());
		assertEquals("10:30", text(edit, R.id.tv_schedule_end_time));
		// The day after the second run, which falls on a Thursday.
		LocalDate friday = LocalDate.parse(thursday).plusDays(1);
		edit.findViewById(R.id.tv_schedule_start_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(friday.getYear(), friday.getMonthValue() - 1, friday.getDayOfMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// LocalDate prints yyyy-MM-dd, and the screen shows the same date with slashes.
		String shown = friday.toString().replace('-', '/');
		assertEquals(shown, text(edit, R.id.tv_schedule_start_date));
		assertEquals(shown, text(edit, R.id.tv_schedule_end_date));
		edit.findViewById(R.id.btn_submit).performClick();
		chooseItem(0); // 仅修改本次日程
		waitFor(edit::isFinishing);
		// second was read before the edit, so these checks rely on the server updating that same
		// object; only this run moves, its neighbours keep 14:00, and the count stays the same.
		assertEquals(friday + " 09:30:00", second.get("StartTime").getAsString());
		assertEquals(friday + " 10:30:00", second.get("EndTime").getAsString());
		assertEquals(" 14:00:00", meetings.get(0).get("StartTime").getAsString().substring(10));
		assertEquals(" 14:00:00", meetings.get(2).get("StartTime").getAsString().substring(10));
		assertEquals(meetings.size(), runs("工艺例会").size());
	}

	@Test
	public void repeatDaysGoToTheServerWithSundayAsZeroAndComeBackAsTheSameDays() throws Exception {
		ScheduleActivity list = weeklyMeeting();
		String thursday = runs("工艺例会").get(1).get("StartTime").getAsString().substring(0, 10);
		ScheduleViewActivity view = openView(list, "工艺例会", thursday);
		ScheduleEditActivity edit = openEdit(view);
		edit.findViewById(R.id.llyt_schedule_circle).performClick();
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = days.getListView();
		// Tuesday and Thursday start ticked; item 1 unticks Tuesday and item 6 ticks Sunday,
		// leaving Thursday and Sunday.
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		items.performItemClick(items.getAdapter().getView(6, null, items), 6, 6);
		days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("周四、周日", text(edit, R.id.tv_schedule_circle));
		edit.findViewById(R.id.btn_submit).performClick();
		chooseItem(2); // 修改所有重复日程
		waitFor(edit::isFinishing);
		// The series saved last in the store is the one this edit wrote.
		JsonObject schedule = server.schedules.schedules.get(server.schedules.schedules.size() - 1).getAsJsonObject();
		// Thursday goes out as 4 and Sunday as 0.
		assertEquals("4,0", schedule.get("CycleValues").getAsString());
		// Every remaining run must fall on one of the two new days.
		for (JsonObject meeting : runs("工艺例会")) {
			DayOfWeek day = LocalDate.parse(meeting.get("StartTime").getAsString().substring(0, 10)).getDayOfWeek();
			assertTrue(day == DayOfWeek.THURSDAY || day == DayOfWeek.SUNDAY);
		}
		handBack(view, edit, 1);
		// Both the view and a reopened edit screen read the stored values back as the same two
		// days.
		assertEquals("周四、周日", text(view, R.id.tv_schedule_circle));
		assertEquals("周四、周日", text(openEdit(view), R.id.tv_schedule_circle));
	}

	@Test
	public void reminderChoicesGoToTheServerAsUnitAndCountAndComeBackAsTheSameChoice() throws Exception {
		ScheduleActivity list = openSchedules("zhangwei@weldatix.example");
		// Clicking the time area of an existing row opens a new-schedule form for that row's day.
		row(list, "季度评审会", null).findViewById(R.id.rl_time).performClick(); // a new schedule on that day
		ScheduleNewActivity form = next(list, ScheduleNewActivity.class, 3);
		// from 23:00 the next full hour is on the next day
		assertEquals(new Date().getHours() == 23 ? "2030/01/09" : "2030/01/08", text(form, R.id.tv_schedule_start_date));
		form.subjectInput.setText("供应商来访");
		form.findViewById(R.id.llyt_schedule_remind).performClick();
		// Choice 2 is thirty minutes ahead.
		chooseItem(2);
		assertEquals("提前30分钟", text(form, R.id.tv_schedule_remind));
		form.findViewById(R.id.llyt_schedule_remind).performClick();
		chooseItem(5); // 自定义 starts from the choice made
		ScheduleNotificationCustomActivity custom = next(form, ScheduleNotificationCustomActivity.class, 10);
		// The custom screen starts from the current choice: minute unit and count 30.
		assertTrue(((RadioButton) custom.findViewById(R.id.rb_schedule_notification_minute)).isChecked());
		assertEquals("30", custom.numInput.getText().toString());
		// Returning without saving just finishes the custom screen, and the form keeps its
		// reminder.
		custom.findViewById(R.id.btn_return).performClick();
		assertTrue(custom.isFinishing());
		form.findViewById(R.id.llyt_schedule_remind).performClick();
		chooseItem(4);
		assertEquals("提前1天", text(form, R.id.tv_schedule_remind));
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(form::isFinishing);
		JsonObject visit = runs("供应商来访").get(0);
		// One day is stored as unit 1440 minutes and count 1.
		assertEquals(1440, visit.get("BeforeTimeType").getAsInt());
		assertEquals(1, visit.get("BeforeTime").getAsInt());

		handBack(list, form, 3);
		waitFor(() -> row(list, "供应商来访", null) != null);
		ScheduleViewActivity view = openView(list, "供应商来访", null);
		assertEquals("提前1天", text(view, R.id.tv_schedule_remind));
		ScheduleEditActivity edit = openEdit(view);
		assertEquals("提前1天", text(edit, R.id.tv_schedule_remind));
		edit.findViewById(R.id.llyt_schedule_remind).performClick();
		// Choice 0 turns the reminder off; the server then gets count 0.
		chooseItem(0);
		assertEquals("不提醒", text(edit, R.id.tv_schedule_remind));
		edit.findViewById(R.id.btn_submit).performClick();
		waitFor(edit::isFinishing);
		assertEquals(0, runs("供应商来访").get(0).get("BeforeTime").getAsInt());
		handBack(view, edit, 1);
		// The view labels no reminder differently from the edit form.
		assertEquals("无", text(view, R.id.tv_schedule_remind));
	}
}
