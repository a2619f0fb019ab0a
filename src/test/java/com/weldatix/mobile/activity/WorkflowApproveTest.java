/*
 * Drives the approval side of the workflow end to end against the test server's workflow data. A
 * user logs in and the waiting list loads; a row opens the detail screen, and an operation screen
 * (agree, deny, add signers, redirect) sends the answer. The static helpers build each started
 * activity by hand and hand its result code and intent back to its starter with receiveResult,
 * following the order the app uses. Tests then read the server's stored instances (comments,
 * status) and the lists other users see after logging in. The receive and start tests reuse these
 * helpers.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.WFFormElement;
import com.weldatix.mobile.tool.XmlUtil;
import com.weldatix.mobile.view.MutilTouchImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WorkflowApproveTest extends AppTestBase {

	/** Logs the user in through the login screen and waits until the session is kept. */
	static void logIn(String mail) throws Exception {
		// The login helper must end on MainActivity, and that screen's startup is given time to
		// run before any later screen is built.
		AccountSetupScreensTest.started(LoginActivityTest.logIn(mail, "123456"), MainActivity.class);
		Application app = RuntimeEnvironment.getApplication();
		// Polling for a started service rather than for the main screen alone means the main
		// screen's startup work has been reached when this returns.
		MainActivityTest.settleUntil(() -> shadowOf(app).getNextStartedService() != null);
	}

	/** The texts of the views with the id in each row the list's adapter makes (its header and markers have none). */
	static List<String> rows(Activity a, int list, int id) {
		// Each row is inflated fresh with a null convertView, so the texts come from the adapter's
		// data and not from whatever rows the ListView has laid out.
		ListView lv = (ListView) a.findViewById(list);
		ListAdapter adapter = lv.getAdapter();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows whose view lacks the id are skipped, so an index in the result need not match
			// the adapter position: with a header at 0, text 0 comes from position 1.
			TextView t = (TextView) adapter.getView(i, null, lv).findViewById(id);
			if (t != null)
				texts.add(t.getText().toString());
		}
		return texts;
	}

	/** The texts of the TextViews under the view, in order, joined by "|". */
	static String texts(View v) {
		// A TextView ends the recursion with its text and a "|" terminator, so "a|b|" stays
		// distinct from "ab|". Only a group's visibility is checked, so a hidden TextView still
		// contributes, while a hidden group hides everything under it.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		// Children are visited in index order, which gives the left-to-right, top-to-bottom order
		// the tests compare against.
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** Opens the screen's menu with the button, picks the menu's row with the text and hands its choice back. */
	static void choose(Activity screen, int button, String row) {
		// The menu is a DialogMenuActivity started for a result, so it is built from the captured
		// intent rather than shown by the screen.
		screen.findViewById(button).performClick();
		IntentForResult menu = shadowOf(screen).getNextStartedActivityForResult();
		DialogMenuActivity d = Robolectric.buildActivity(DialogMenuActivity.class, menu.intent).setup().get();
		ViewGroup items = (ViewGroup) d.findViewById(R.id.dialog_menu_linearLayout1);
		// Matching on the row's texts starting with the wanted text plus "|" means the row's first
		// text must equal it exactly; a row whose first text only begins with it does not match.
		// If no row matches, nothing is clicked.
		for (int i = 0; i < items.getChildCount(); i++)
			if (texts(items.getChildAt(i)).startsWith(row + "|")) {
				items.getChildAt(i).performClick();
				break;
			}
		// The menu's result code and intent are delivered to the screen by hand, which triggers
		// the screen's reload with the chosen filter or order.
		shadowOf(screen).receiveResult(menu.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	static WorkFlowListApprove approveList() throws InterruptedException {
		WorkFlowListApprove list = Robolectric.buildActivity(WorkFlowListApprove.class).setup().get();
		// The list loads in the background, and it is only returned once at least one title row is
		// shown, so it suits users who have items waiting.
		MainActivityTest.settleUntil(() -> !rows(list, R.id.workflow_list_approve_listview, R.id.proc_title).isEmpty());
		return list;
	}

	static List<String> titles(WorkFlowListApprove list) {
		return rows(list, R.id.workflow_list_approve_listview, R.id.proc_title);
	}

	/** Opens the list's row (1 = the first) as the list does and waits until the work item is shown. */
	static WorkFlowApproveDetail open(WorkFlowListApprove list, int row) throws InterruptedException {
		ListView lv = (ListView) list.findViewById(R.id.workflow_list_approve_listview);
		// Position row counts the list's header as 0, so 1 is the first item; a null view is
		// passed because the click only needs the position and id.
		lv.performItemClick(null, row, 0);
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		WorkFlowApproveDetail detail = Robolectric.buildActivity(WorkFlowApproveDetail.class, started.intent).setup().get();
		// The folio is filled from the loaded work item, so a non-empty folio marks the detail
		// load as done.
		MainActivityTest.settleUntil(() -> ((TextView) detail.findViewById(R.id.approve_detail_content_folio)).length() > 0);
		return detail;
	}

	/**
	 * Runs an operation of the detail screen: its button starts the operation screen; people are picked through
	 * ContactListCheckable (its result handed back), the comment typed and sent. The operation screen's result goes
	 * back to the detail screen and the detail screen's to the list, as the app hands them on.
	 */
	static Intent operate(WorkFlowListApprove list, WorkFlowApproveDetail detail, int button, int pick, int comment, String text,
			int send, String... people) throws Exception {
		detail.findViewById(button).performClick();
		IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		// The operation screen's class is read from the started intent, so one helper serves each
		// of the agree, deny, add-signer and redirect screens.
		Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity oper = Robolectric.buildActivity(screen, started.intent).setup().get();
		Intent picker = null;
		// A pick of 0 means the operation takes no people. Otherwise the picker itself is never
		// built: its answer is handed straight back as RESULT_OK under "result".
		if (pick != 0) {
			oper.findViewById(pick).performClick();
			IntentForResult p = shadowOf(oper).getNextStartedActivityForResult();
			picker = p.intent;
			// List.of rejects null entries, and each person string is passed through unchanged in
			// the form id;id;name.
			Intent result = new Intent().putStringArrayListExtra("result", new ArrayList<>(List.of(people)));
			shadowOf(oper).receiveResult(p.intent, Activity.RESULT_OK, result);
		}
		((EditText) oper.findViewById(comment)).setText(text);
		oper.findViewById(send).performClick();
		// Each round runs background work for 100 ms and then moves the main looper's clock a
		// second on, so the delayed close is reached within a few rounds. Capping at 100 rounds
		// turns a screen that never closes into a failed assertion instead of a hang.
		for (int i = 0; i < 100 && !oper.isFinishing(); i++) { // the screen closes 3 s after its answer's toast
			settle(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(oper.isFinishing());
		// Results travel as the app chains them: the operation screen's result goes to the detail
		// screen, which must then be finishing, and the detail's result goes to the list, which
		// reloads.
		shadowOf(detail).receiveResult(started.intent, shadowOf(oper).getResultCode(), shadowOf(oper).getResultIntent());
		assertTrue(detail.isFinishing());
		// The list's request is matched with a new intent naming the detail class, since the
		// intent captured when the row was opened is not passed to this helper.
		shadowOf(list).receiveResult(new Intent(list, WorkFlowApproveDetail.class), shadowOf(detail).getResultCode(),
				shadowOf(detail).getResultIntent());
		// The picker intent is returned, or null when pick is 0, so a test can check the extras
		// the picker was started with.
		return picker;
	}

	/**
	 * Searches every stored instance, seeded or added by a test, for a matching ProcInstID; it
	 * returns null when none has the id.
	 */
	JsonObject instance(long id) {
		for (JsonElement e : server.workflow.instances)
			if (e.getAsJsonObject().get("ProcInstID").getAsLong() == id)
				return e.getAsJsonObject();
		return null;
	}

	JsonObject lastComment(long id) {
		JsonObject i = instance(id);
		// The instance must exist and hold at least one comment, or this throws; the last entry is
		// read as the answer just sent.
		return i.getAsJsonArray("Comments").get(i.getAsJsonArray("Comments").size() - 1).getAsJsonObject();
	}

	@Test
	public void listsTheItemsWaitingForMeFilteredByProcessAndSorted() throws Exception {
		logIn("zhangwei@weldatix.example");
		WorkFlowListApprove list = approveList();
		assertEquals(List.of("周浩的请假申请", "王强的费用报销", "李娜的请假申请"), titles(list));

		// Filtering by one process and then sorting by start time each reload the list, so each
		// step waits for the titles to change before asserting.
		choose(list, R.id.sort_fullname, "行政\\请假申请");
		MainActivityTest.settleUntil(() -> titles(list).size() == 2);
		assertEquals(List.of("周浩的请假申请", "李娜的请假申请"), titles(list));
		assertEquals("请假申请", ((TextView) list.findViewById(R.id.sort_fullname_text)).getText().toString());

		choose(list, R.id.sort_order, "发起时间");
		// Waiting on a different first title shows the new order was applied, not merely that the
		// menu closed.
		MainActivityTest.settleUntil(() -> titles(list).get(0).startsWith("李娜"));
		assertEquals(List.of("李娜的请假申请", "周浩的请假申请"), titles(list));
		assertEquals("发起时间", ((TextView) list.findViewById(R.id.sort_order_text)).getText().toString());
	}

	@Test
	public void pagesTenAtATimeAndDraggingHidesOrShowsTheFilterBar() throws Exception {
		for (int k = 1; k <= 9; k++) { // twelve items wait for 张伟
			// Each of the nine copies of instance 1000002 gets its own instance id, title and work
			// item id, making twelve waiting items, more than one page of ten.
			JsonObject copy = instance(1000002).deepCopy();
			copy.addProperty("ProcInstID", 1000100 + k);
			copy.addProperty("ProcTitle", "报销" + k);
			copy.getAsJsonArray("WorkItems").get(0).getAsJsonObject().addProperty("WorkItemId", 2000100 + k);
			server.workflow.instances.add(copy);
		}
		logIn("zhangwei@weldatix.example");
		WorkFlowListApprove list = approveList();
		assertEquals(10, titles(list).size());
		ListView lv = (ListView) list.findViewById(R.id.workflow_list_approve_listview);
		// While more pages remain, the adapter's last row is the footer, and tapping its button
		// loads the next page.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.footer_more).performClick();
		MainActivityTest.settleUntil(() -> titles(list).size() == 12);
		assertEquals(12, titles(list).size());
		assertEquals(13, lv.getAdapter().getCount()); // the header and the twelve: no "more" row left

		View bar = list.findViewById(R.id.workflow_list_approve_search);
		long t = SystemClock.uptimeMillis();
		// Moving the finger from y 400 to 200 is a 200 px drag upward, which hides the filter bar;
		// moving back down to 350 shows it again. The events go straight to the ListView with no
		// scrolling layout behind them.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		assertEquals(View.GONE, bar.getVisibility());
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 350, 0));
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void aGridFormWithoutRowsIsReadToItsEnd() throws Exception {
		String xml = "<WorkflowData><form><Subject control=\"Text\" title=\"事由\">出差</Subject>"
				+ "<Items control=\"Grid\" title=\"明细\"><columns><Kind>类别</Kind></columns></Items></form></WorkflowData>";
		List<List<WFFormElement>> read = new ArrayList<>();
		// The parse runs on its own daemon thread, and the join waits at most ten seconds. A parse
		// that never returns therefore leaves the list empty and fails the size check, and the
		// test run does not block.
		Thread parse = new Thread(() -> read.add(XmlUtil.parseWfForm(xml)));
		parse.setDaemon(true); // the old parser never came back from the grid
		parse.start();
		parse.join(10000);
		assertEquals(1, read.size());
		// The form's first element is the Text field ahead of the rowless grid.
		assertEquals("出差", read.get(0).get(0).getContent());
	}

	@Test
	public void showsTheFormByFieldRightsWithCommentsAndAttachmentsAndAgreeingPassesItToTheNextApprover() throws Exception {
		logIn("zhangwei@weldatix.example");
		WorkFlowListApprove list = approveList();
		// Row 3 is the third waiting item, the leave request whose current step belongs to this
		// user.
		WorkFlowApproveDetail detail = open(list, 3);
		assertEquals("请假申请|李娜的请假申请|", texts(detail.findViewById(R.id.approve_detail_proc_name))
				+ texts(detail.findViewById(R.id.form_title)));
		assertEquals("李娜|QJ-20130301-001|", texts(detail.findViewById(R.id.approve_detail_content_applier))
				+ texts(detail.findViewById(R.id.approve_detail_content_folio)));
		// The step's field rights show four fields and hide the fifth (人事备注).
		assertEquals("请假类型|事假|开始日期|2013-03-04|天数|3|事由|家中有事|",
				texts(detail.findViewById(R.id.approve_detail_content_form)));
		String comment = texts(detail.findViewById(R.id.approve_detail_content_comment));
		assertTrue(comment, comment.startsWith("李娜 提交") && comment.contains("|家中有事，请假三天|"));
		assertTrue(texts(detail.findViewById(R.id.approve_detail_content_attach)).contains("排班表.xls|10KB|"));
		// The seeded attachments come from the server: the spreadsheet downloads and opens, the picture shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((View) detail.findViewById(R.id.attach_title).getParent()).performClick();
		// With external storage mounted just before, tapping the attachment row starts the
		// download screen, which finishes after saving and opens the file by its MIME type.
		ComponentAttachDownload sheet = PicturesTest.started(detail, ComponentAttachDownload.class);
		MainActivityTest.settleUntil(sheet::isFinishing);
		assertTrue(ScheduleTest.text(sheet, R.id.common_attach_download_tv_desc).startsWith("下载完成"));
		assertEquals("application/vnd.ms-excel", shadowOf(sheet).getNextStartedActivity().getType());
		detail.findViewById(R.id.attach_icon1).performClick();
		ComponentGallery gallery = PicturesTest.started(detail, ComponentGallery.class);
		MainActivityTest.settleUntil(() -> gallery.findViewById(R.id.gallery_rlyt_jindu).getVisibility() == View.GONE);
		// The gallery's newest page is checked once its progress view is gone; the shown image is
		// 64 px wide.
		assertEquals(64, PicturesTest.shown((MutilTouchImageView) PicturesTest.newest((ViewFlipper) gallery.findViewById(R.id.details))
				.findViewById(R.id.imgView)).getWidth());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.approve_detail_content_receiver).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.approve_detail_footbar1).getVisibility());

		// An empty comment sends the hint text.
		operate(list, detail, R.id.approve_oper_agree, 0, R.id.operate_agree_comment, "", R.id.operate_agree_btn_send);
		// Agreeing appends a comment holding the action, the text sent and the approver's name,
		// and the item leaves this user's list, so two remain.
		assertEquals("同意|同意|张伟", lastComment(1000001).get("Action").getAsString() + "|"
				+ lastComment(1000001).get("Comment").getAsString() + "|" + lastComment(1000001).get("Approver").getAsString());
		MainActivityTest.settleUntil(() -> titles(list).size() == 2);
		assertEquals(List.of("周浩的请假申请", "王强的费用报销"), titles(list));

		// The next step belongs to the second user, whose list now holds only this instance.
		logIn("wangqiang@weldatix.example");
		WorkFlowListApprove next = approveList();
		assertEquals(List.of("李娜的请假申请"), titles(next));
		WorkFlowApproveDetail second = open(next, 1);
		// The last step shows every field, as it has no field rights.
		assertTrue(texts(second.findViewById(R.id.approve_detail_content_form)).contains("人事备注|年假已休完|"));
		operate(next, second, R.id.approve_oper_agree, 0, R.id.operate_agree_comment, "准假", R.id.operate_agree_btn_send);
		// Agreeing at the last step leaves the instance with status 2, and the second user's list
		// empties.
		assertEquals(2, instance(1000001).get("Status").getAsInt());
		MainActivityTest.settleUntil(() -> titles(next).isEmpty());

		// Approved at the last step, the instance reaches its receivers, the applicant among them.
		logIn("lina@weldatix.example");
		// The applicant's receive list then shows two unread items, this instance and a seeded
		// one.
		WorkFlowListReceive received = Robolectric.buildActivity(WorkFlowListReceive.class).setup().get();
		MainActivityTest.settleUntil(() -> WorkflowReceiveTest.shown(received).size() == 2);
		assertEquals(List.of("李娜的请假申请 未读", "王强的采购申请 未读"), WorkflowReceiveTest.shown(received));
	}

	@Test
	public void denyingSendsTheItemBackAndNobodyGetsIt() throws Exception {
		logIn("zhangwei@weldatix.example");
		WorkFlowListApprove list = approveList();
		// Row 1 is instance 1000003, the first item in the default order.
		WorkFlowApproveDetail detail = open(list, 1);
		operate(list, detail, R.id.approve_oper_deny, 0, R.id.operate_deny_comment, "", R.id.operate_deny_btn_send);
		// Denying with an empty comment stores the deny screen's default text as the comment and
		// gives the instance status 3.
		assertEquals("退回|不同意", lastComment(1000003).get("Action").getAsString() + "|" + lastComment(1000003).get("Comment").getAsString());
		assertEquals(3, instance(1000003).get("Status").getAsInt());
		MainActivityTest.settleUntil(() -> titles(list).size() == 2);
		assertEquals(List.of("王强的费用报销", "李娜的请假申请"), titles(list));

		// Answering the item again fails: the screen says so and stays open.
		detail.findViewById(R.id.approve_oper_agree).performClick();
		// The detail screen still offers its buttons after the deny. A second answer to the same
		// item is refused by the server, the failure toast appears, and after five seconds of
		// looper time the screen has still not closed.
		WorkFlowApproveOperAgree again = Robolectric.buildActivity(WorkFlowApproveOperAgree.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		again.findViewById(R.id.operate_agree_btn_send).performClick();
		MainActivityTest.settleUntil(() -> "审批失败，请重试!".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(false, again.isFinishing());
		// Only the deny's comment is stored; the refused answer added none.
		assertEquals(1, instance(1000003).getAsJsonArray("Comments").size());
	}

	@Test
	public void addingSignersPicksPeopleAndEachGetsTheItem() throws Exception {
		logIn("zhangwei@weldatix.example");
		WorkFlowListApprove list = approveList();
		WorkFlowApproveDetail detail = open(list, 2);
		// Two people are picked, each as id;id;name, and their names end up joined in the
		// comment's ActionDesc.
		Intent picker = operate(list, detail, R.id.approve_oper_add, R.id.people_touxiang1, R.id.operate_add_comment, "请王强、李娜复核",
				R.id.operate_add_btn_send, "p1000000-0000-0000-0000-000000000003;p1000000-0000-0000-0000-000000000003;王强",
				"p1000000-0000-0000-0000-000000000002;p1000000-0000-0000-0000-000000000002;李娜");
		assertEquals(ContactListCheckable.class.getName(), picker.getComponent().getClassName());
		// The defaults passed to the getters (0 and true) differ from the expected values, so the
		// check proves both extras were really set on the picker intent.
		assertEquals("2 false", picker.getIntExtra("1", 0) + " " + picker.getBooleanExtra("2", true));
		assertEquals("加签|王强、李娜|请王强、李娜复核", lastComment(1000002).get("Action").getAsString() + "|"
				+ lastComment(1000002).get("ActionDesc").getAsString() + "|" + lastComment(1000002).get("Comment").getAsString());
		// The added signers take the item over, so it leaves this user's list.
		MainActivityTest.settleUntil(() -> titles(list).size() == 2);
		assertEquals(List.of("周浩的请假申请", "李娜的请假申请"), titles(list));

		logIn("lina@weldatix.example");
		// One of the added signers now finds the item waiting.
		assertEquals(List.of("王强的费用报销"), titles(approveList()));
	}

	@Test
	public void redirectingHandsTheItemToTheOnePersonPicked() throws Exception {
		logIn("zhangwei@weldatix.example");
		WorkFlowListApprove list = approveList();
		WorkFlowApproveDetail detail = open(list, 1);
		Intent picker = operate(list, detail, R.id.approve_oper_redirect, R.id.operate_redirect_center_image1, R.id.operate_redirect_comment, "",
				R.id.operate_redirect_btn_send, "p1000000-0000-0000-0000-000000000002;p1000000-0000-0000-0000-000000000002;李娜");
		// Here the boolean default is false, so the expected true again proves the extra was set;
		// the same keys carry different values than for adding signers.
		assertEquals("2 true", picker.getIntExtra("1", 0) + " " + picker.getBooleanExtra("2", false));
		// With an empty comment, the redirect screen's default text is stored.
		assertEquals("转签|李娜|请审批", lastComment(1000003).get("Action").getAsString() + "|"
				+ lastComment(1000003).get("ActionDesc").getAsString() + "|" + lastComment(1000003).get("Comment").getAsString());
		MainActivityTest.settleUntil(() -> titles(list).size() == 2);

		logIn("lina@weldatix.example");
		WorkFlowListApprove hers = approveList();
		assertEquals(List.of("周浩的请假申请"), titles(hers));
		// The redirected item keeps its step (部门经理审批): agreeing moves it on to 人事审批 (王强).
		operate(hers, open(hers, 1), R.id.approve_oper_agree, 0, R.id.operate_agree_comment, "", R.id.operate_agree_btn_send);
		logIn("wangqiang@weldatix.example");
		// After the redirected person agrees, the item reaches the next step's approver.
		assertEquals(List.of("周浩的请假申请"), titles(approveList()));
	}

	@Test
	public void aFieldToFillInSendsTheApproverToTheFullFormWhichOpensAtTheServersHost() throws Exception {
		// The field rights on the first route step of instance 1000002 give AuthType 0 to Subject
		// and 2 to Items. The assertions show Subject only displayed, and Items moved into the
		// fill-in section.
		JsonObject step = instance(1000002).getAsJsonArray("Route").get(0).getAsJsonObject();
		step.add("DataFieldAuthConfig", JsonParser.parseString("[{FieldID: 'Subject', FieldName: '报销事由', AuthType: 0},"
				+ "{FieldID: 'Items', FieldName: '费用明细', AuthType: 2}]"));
		logIn("zhangwei@weldatix.example");
		WorkFlowApproveDetail detail = open(approveList(), 2);
		assertEquals("报销事由|客户拜访差旅|", texts(detail.findViewById(R.id.approve_detail_content_form)));
		// The grid to fill in: its title, a top and a bottom line per row (column title and cell), then the total.
		assertEquals("费用明细|类别|交通|金额|860|类别|住宿|金额|420|合计|1280|",
				texts(detail.findViewById(R.id.approve_detail_content_form_edit)));
		// A field to fill in hides the operation bar and shows the second bar's message in its
		// place.
		assertEquals(View.GONE, detail.findViewById(R.id.approve_detail_footbar1).getVisibility());
		assertEquals("该流程有需要填写的字段，请到电脑上审批|", texts(detail.findViewById(R.id.approve_detail_footbar2)));
		detail.findViewById(R.id.approve_detail_btn_viewdetail).performClick();
		Intent started = shadowOf(detail).getNextStartedActivity();
		WorkFlowFormView form = Robolectric.buildActivity(WorkFlowFormView.class, started).setup().get();
		// The session and account in the form page's query come from the default preferences saved
		// by the login, so the expected URL is built from them.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(form);
		// The page is asked of the server's host without its port, as the code builds the address.
		assertEquals("http://127.0.0.1/Workflow/Form.aspx?procInstId=1000002&suid=" + sp.getString("session", "") + "&a="
				+ sp.getString("account", ""), shadowOf((WebView) form.findViewById(R.id.form_view_wv)).getLastLoadedUrl());
		assertEquals("费用报销", ((TextView) form.findViewById(R.id.form_view_proc_name)).getText().toString());
	}
}
