/*
 * Covers starting a workflow from the phone. This spans the process chooser with its frequent and
 * other sections, pinyin search and edit mode, and start forms built from the server's field
 * definitions, validated and submitted. It also covers a custom process with an approval chain and
 * related instances picked from a paged, searchable list, plus the related-instances viewer and
 * the create screen. Static helpers read the chooser's rows, find field views among ll_views'
 * direct children and submit by tapping confirm and reading the toast. Server-side checks read the
 * newest stored instance and its SubmittedFields.
 */
package com.weldatix.mobile.activity;

import static com.weldatix.mobile.activity.WorkflowApproveTest.logIn;
import static com.weldatix.mobile.activity.WorkflowApproveTest.texts;
import static com.weldatix.mobile.activity.WorkflowApproveTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.constant.ControlType;
import com.weldatix.mobile.entity.WFInstRelationsEntity;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.ui.ApproveChainView;
import com.weldatix.mobile.ui.CalendarFieldView;
import com.weldatix.mobile.ui.ChooserView;
import com.weldatix.mobile.ui.DescriptionView;
import com.weldatix.mobile.ui.FormFieldView;
import com.weldatix.mobile.ui.GridFieldView;
import com.weldatix.mobile.ui.TextFieldView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WorkflowStartTest extends AppTestBase {

	/**
	 * The person ids the server uses as keys of its favorites map, in Originator and in route
	 * steps.
	 */
	static final String LINA = "p1000000-0000-0000-0000-000000000002", WANGQIANG = "p1000000-0000-0000-0000-000000000003";

	/** The screen of processes to start, once both its loads are shown. */
	static WorkFlowSelectUsesActivity chooser() throws InterruptedException {
		WorkFlowSelectUsesActivity a = Robolectric.buildActivity(WorkFlowSelectUsesActivity.class).setup().get();
		// More than two rows means at least one process is shown next to the two section titles.
		MainActivityTest.settleUntil(() -> rows(a).size() > 2);
		return a;
	}

	/** The shown rows: "常用"/"其他" section titles, then each process under its section's mark ("+" or "-" in edit mode). */
	static List<String> rows(WorkFlowSelectUsesActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.listview_workflow_list);
		ListAdapter adapter = lv.getAdapter();
		List<String> rows = new ArrayList<>();
		// A null adapter yields an empty list, so the chooser's wait can poll before the adapter
		// is set.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, lv);
			// Rows without the section-title view come from another layout and are skipped.
			if (row.findViewById(R.id.rl_uses_title) == null)
				continue;
			// Each process row holds all four parts, and visibility tells which one it shows. It
			// is the frequent title, the other title, a frequent process or an other process, with
			// "-" or "+" added when the remove or add icon shows.
			if (row.findViewById(R.id.rl_uses_title).getVisibility() == View.VISIBLE)
				rows.add("常用");
			else if (row.findViewById(R.id.rl_other_title).getVisibility() == View.VISIBLE)
				rows.add("其他");
			else if (row.findViewById(R.id.rl_uses_list).getVisibility() == View.VISIBLE)
				rows.add((row.findViewById(R.id.iv_reduce).getVisibility() == View.VISIBLE ? "-" : "")
						+ ((TextView) row.findViewById(R.id.tv_uses_name)).getText());
			else
				rows.add((row.findViewById(R.id.ivbtn_add).getVisibility() == View.VISIBLE ? "+" : "")
						+ ((TextView) row.findViewById(R.id.tv_other_name)).getText());
		}
		return rows;
	}

	/** The row view of the process in the list. */
	static View row(WorkFlowSelectUsesActivity a, String name) {
		ListView lv = (ListView) a.findViewById(R.id.listview_workflow_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// Only an entry with a non-null type is taken, so an entry with the same name and no
			// type is passed over.
			if (item instanceof WFProcNameEntity && name.equals(((WFProcNameEntity) item).getProcName())
					&& ((WFProcNameEntity) item).getType() != null)
				return lv.getAdapter().getView(i, null, lv);
		}
		// A name with no typed entry fails the test, with the name as the message.
		throw new AssertionError(name);
	}

	/** Taps the process's row as the list does and opens the screen it starts, waiting for its form. */
	static WorkflowCustomSendActivity open(WorkFlowSelectUsesActivity a, String name) throws InterruptedException {
		ListView lv = (ListView) a.findViewById(R.id.listview_workflow_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof WFProcNameEntity && name.equals(((WFProcNameEntity) item).getProcName())) {
				// Only the first entry with the name is tapped; with no match nothing is clicked,
				// and the next started intent would be null.
				lv.performItemClick(null, i, lv.getAdapter().getItemId(i));
				break;
			}
		}
		Intent started = shadowOf(a).getNextStartedActivity();
		WorkflowCustomSendActivity send = Robolectric.buildActivity(WorkflowCustomSendActivity.class, started).setup().get();
		// The form is built once the field definitions load, and a first child in ll_views marks
		// that point.
		MainActivityTest.settleUntil(() -> ((ViewGroup) send.findViewById(R.id.ll_views)).getChildCount() > 0);
		return send;
	}

	/** The form's field views of the class, in order. */
	static <T extends View> List<T> views(Activity a, Class<T> cls) {
		List<T> found = new ArrayList<>();
		ViewGroup form = (ViewGroup) a.findViewById(R.id.ll_views);
		// Only direct children of ll_views are checked, so a field view nested deeper is not
		// found.
		for (int i = 0; i < form.getChildCount(); i++)
			if (cls.isInstance(form.getChildAt(i)))
				found.add(cls.cast(form.getChildAt(i)));
		return found;
	}

	static FormFieldView field(Activity a, String name) {
		for (FormFieldView v : views(a, FormFieldView.class))
			if (name.equals(v.getField().getFieldName()))
				return v;
		throw new AssertionError(name);
	}

	/** The view's k-th control under its title. */
	static View content(FormFieldView v, int k) {
		// Child 3 of a field view is taken as the container of its controls, so k = 0 is the main
		// control. For the grid, 1 is its rows and 2 the add-row button, as the expense test uses
		// them.
		return ((ViewGroup) v.getChildAt(3)).getChildAt(k);
	}

	static EditText edit(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		// A depth-first search returns the first EditText in child order, or null when there is
		// none; a found branch is searched twice, once to test and once to return.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (edit(((ViewGroup) v).getChildAt(i)) != null)
					return edit(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** Taps the screen's confirm and returns the toast it gives: a refusal, or the server's answer. */
	static String submit(WorkflowCustomSendActivity send) throws InterruptedException {
		// The toast shadow is reset first, so a toast left by an earlier submit cannot satisfy the
		// wait.
		ShadowToast.reset();
		send.findViewById(R.id.rl_confrim).performClick();
		MainActivityTest.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Hands the person picker's answer ("id;icon;name" each) back to the view that started it. */
	static void pick(Activity host, String... people) {
		IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(ContactListCheckable.class.getName(), picker.intent.getComponent().getClassName());
		ArrayList<String> result = new ArrayList<>();
		// Each entry repeats the id in the icon slot and leaves the name empty.
		for (String id : people)
			result.add(id + ";" + id + ";");
		shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
	}

	JsonObject newest() {
		JsonObject last = null;
		// The last stored instance is taken as the one the latest submit added; the result is null
		// when the server holds none.
		for (JsonElement e : server.workflow.instances)
			last = e.getAsJsonObject();
		return last;
	}

	static String control(JsonObject instance, String id) {
		// The result is Control=Value for the submitted field whose eKey matches, e.g.
		// "text=55.5", or null when the id was not submitted.
		for (JsonElement e : instance.getAsJsonArray("SubmittedFields"))
			if (id.equals(e.getAsJsonObject().get("eKey").getAsString()))
				return e.getAsJsonObject().get("Control").getAsString() + "=" + e.getAsJsonObject().get("Value").getAsString();
		return null;
	}

	@Test
	public void listsTheFrequentlyUsedProcessesFirstFindsOneByPinyinAndEditingSavesTheFrequentOnes() throws Exception {
		logIn("lina@weldatix.example");
		WorkFlowSelectUsesActivity a = chooser();
		assertEquals(List.of("常用", "请假申请", "其他", "费用报销", "采购申请", "自定义流程"), rows(a));

		EditText search = (EditText) a.findViewById(R.id.et_work_search);
		search.setText("fybx"); // the initials of 费用报销
		ViewGroup results = (ViewGroup) a.findViewById(R.id.ll_data_display);
		// Search results go to a separate container, not the list, and the clear button empties
		// it.
		assertEquals("费用报销|", texts(results));
		search.setText("caigou"); // the full spelling of 采购
		assertEquals("采购申请|", texts(results));
		a.findViewById(R.id.image_delete_search).performClick();
		assertEquals(0, results.getChildCount());

		// The first confirm only switches to edit mode, relabelling the button and marking
		// frequent processes with "-" and others with "+".
		a.findViewById(R.id.rl_confrim).performClick();
		settle(100);
		assertEquals("完成", ((TextView) a.findViewById(R.id.tv_editorconfirm)).getText().toString());
		assertEquals(List.of("常用", "-请假申请", "其他", "+费用报销", "+采购申请", "+自定义流程"), rows(a));
		// Adding one process and removing the other swaps them between sections on screen; nothing
		// is saved until the second confirm.
		row(a, "费用报销").findViewById(R.id.ivbtn_add).performClick();
		settle(100);
		row(a, "请假申请").findViewById(R.id.iv_reduce).performClick();
		settle(100);
		assertEquals(List.of("常用", "-费用报销", "其他", "+请假申请", "+采购申请", "+自定义流程"), rows(a));
		a.findViewById(R.id.rl_confrim).performClick();
		// The second confirm saves the frequent list under the user's id as full names with their
		// category prefix.
		MainActivityTest.settleUntil(() -> server.workflow.favorites.getAsJsonArray(LINA).size() == 1
				&& server.workflow.favorites.getAsJsonArray(LINA).get(0).getAsString().equals("财务\\费用报销"));
		assertEquals("[\"财务\\\\费用报销\"]", server.workflow.favorites.get(LINA).toString());
		assertEquals(List.of("常用", "费用报销", "其他", "请假申请", "采购申请", "自定义流程"), rows(a));

		// A new chooser shows the saved order, so the choice outlives the screen that made it.
		WorkFlowSelectUsesActivity again = chooser();
		assertEquals(List.of("常用", "费用报销", "其他", "请假申请", "采购申请", "自定义流程"), rows(again));
	}

	@Test
	public void theLeaveFormIsBuiltFromItsFieldsSubmittedAndWaitsForItsFirstApprover() throws Exception {
		logIn("lina@weldatix.example");
		WorkflowCustomSendActivity send = open(chooser(), "请假申请");
		assertEquals("请假申请", ((TextView) send.findViewById(R.id.tv_proc_name)).getText().toString());
		assertTrue(texts(send.findViewById(R.id.ll_views)), texts(send.findViewById(R.id.ll_views)).startsWith("填写人|李娜"));
		assertTrue(texts(send.findViewById(R.id.ll_views)).contains("请假三天以上需附证明|假期汇总|假期:年假  年度:2013  已休:5天  预计:2天  剩余:3天|"));
		assertTrue(texts(send.findViewById(R.id.ll_views)).contains("收文人|周浩|"));

		((EditText) send.findViewById(R.id.et_title)).setText("李娜的年假");
		content(field(send, "请假类型"), 0).performClick(); // the choice under the title
		// Item 1 of the choices dialog is picked; the approver later sees it as the stored leave
		// type.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		CalendarFieldView date = (CalendarFieldView) field(send, "开始日期");
		content(date, 0).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March, and the date is stored as
		// 2013-03-11.
		picker.updateDate(2013, 2, 11);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
		edit(field(send, "事由")).setText("回家探亲");
		assertEquals("请填写天数!", submit(send)); // required and left empty
		edit(field(send, "天数")).setText("1234");
		// Four characters exceed the day field's limit of three; the next line's single digit
		// passes.
		assertEquals("天数最多3个字!", submit(send));
		edit(field(send, "天数")).setText("5");
		assertEquals("流程已提交", submit(send));
		assertTrue(send.isFinishing());

		JsonObject i = newest();
		// The stored instance keeps the title typed, the originator's id and the receivers set on
		// the form.
		assertEquals("李娜的年假|" + LINA + "|p1000000-0000-0000-0000-000000000008", i.get("ProcTitle").getAsString() + "|"
				+ i.get("Originator").getAsString() + "|" + i.get("Receivers").getAsString());
		logIn("zhangwei@weldatix.example");
		WorkFlowListApprove list = WorkflowApproveTest.approveList();
		assertEquals("李娜的年假", titles(list).get(0));
		WorkFlowApproveDetail detail = WorkflowApproveTest.open(list, 1);
		String form = texts(detail.findViewById(R.id.approve_detail_content_form));
		// The approver's detail shows the submitted values, with the date written as yyyy-MM-dd.
		assertTrue(form, form.startsWith("填写人|申请人|李娜|") && form.contains("|请假类型|年假|开始日期|2013-03-11|天数|5|事由|回家探亲|"));
	}

	@Test
	public void eachFieldTypeGetsItsViewAndIsSubmittedUnderItsControlName() throws Exception {
		logIn("lina@weldatix.example");
		WorkflowCustomSendActivity send = open(chooser(), "费用报销");
		List<String> kinds = new ArrayList<>();
		for (FormFieldView v : views(send, FormFieldView.class))
			kinds.add(ControlType.fromValue(v.getField().getFieldType() + "").name() + ":" + v.getClass().getSimpleName());
		assertEquals(List.of("Grid:GridFieldView", "MoneyBox:TextFieldView", "UserKey:UserSelectView", "DepartmentKey:UserSelectView",
				"CheckBox:CheckBoxFieldView", "Radio:DropdownFieldView", "UserKey:UserSelectView"), kinds); // the last: the receivers
		assertEquals("1", ControlType.TextBox.getValue());
		// fromValue accepts toString's output, so a control type round-trips through its text
		// form.
		assertEquals(ControlType.Grid, ControlType.fromValue(ControlType.Grid.toString()));

		((EditText) send.findViewById(R.id.et_title)).setText("李娜的报销");
		GridFieldView grid = (GridFieldView) field(send, "报销明细");
		// The grid is validated first: its empty first row stops the submit before any other field
		// is checked.
		assertEquals("报销明细第1行的项目不能为空!", submit(send));
		ViewGroup rows = (ViewGroup) content(grid, 1);
		((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).setText("打车");
		((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).setText("35.5");
		content(grid, 2).performClick(); // adds a row
		((EditText) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).setText("午餐");
		((EditText) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).setText("20");
		// The sum view adds the money column as typed: 35.5 + 20 = 55.5.
		assertEquals("55.5", edit(grid.getSumList().get(0)).getText().toString());

		assertEquals("请填写报销金额!", submit(send));
		edit(field(send, "报销金额")).setText("五十");
		assertEquals("报销金额须是数字!", submit(send));
		edit(field(send, "报销金额")).setText("55.5");
		content(field(send, "收款人"), 0).performClick();
		pick(send, WANGQIANG);
		content(field(send, "票据"), 0).performClick();
		content(field(send, "付款方式"), 0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("请设置审批链!", submit(send)); // a process whose approvers the applicant sets
		// Child 2 of the approval chain view starts the person picker.
		views(send, ApproveChainView.class).get(0).getChildAt(2).performClick();
		pick(send, WANGQIANG);
		assertEquals("流程已提交", submit(send));

		JsonObject i = newest();
		// Each field is stored as its lower-case control key and value. The grid's value is empty,
		// its rows going into XmlFormData, and the department left unpicked is empty too.
		assertEquals("grid=|text=55.5|text=55.5|userKey=" + WANGQIANG + "|orgKey=|checkbox=fapiao|radio=bank",
				String.join("|", control(i, "Items"), control(i, "ItemsSum"), control(i, "Amount"), control(i, "Payee"),
						control(i, "Dept"), control(i, "Invoice"), control(i, "Pay")));
		assertTrue(i.get("XmlFormData").getAsString().contains(
				"<Items control=\"Grid\" title=\"报销明细\"><columns><c0>项目</c0><c1>金额</c1></columns><rows><item><c0>打车</c0><c1>35.5</c1></item>"));
		// The picked approver becomes the first route step, so the item waits in that user's list.
		assertEquals(WANGQIANG, i.getAsJsonArray("Route").get(0).getAsJsonObject().get("UserID").getAsString());
		logIn("wangqiang@weldatix.example");
		assertTrue(titles(WorkflowApproveTest.approveList()).contains("李娜的报销"));
	}

	@Test
	public void theCustomProcessHasItsLocalFormAndRelatedInstancesArePickedPagedAndSearched() throws Exception {
		for (int k = 1; k <= 20; k++) { // 25 instances 李娜 took part in
			JsonObject copy = server.workflow.instances.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("ProcInstID", 1000100 + k);
			copy.addProperty("ProcTitle", "出差" + k);
			copy.addProperty("CreateTime", "2013-02-01 09:00:00");
			server.workflow.instances.add(copy);
		}
		logIn("lina@weldatix.example");
		WorkflowCustomSendActivity send = open(chooser(), "自定义流程");
		// The two description labels are the first two DescriptionViews, in form order.
		assertEquals(List.of("详细内容", "申请原因"), List.of(views(send, DescriptionView.class).get(0).getText().toString(),
				views(send, DescriptionView.class).get(1).getText().toString()));
		// Validation follows form order: the title, then the required detail, then the approval
		// chain.
		assertEquals("请输入流程主题!", submit(send));
		((EditText) send.findViewById(R.id.et_title)).setText("李娜的用车申请");
		assertEquals("请填写详细内容!", submit(send));
		edit(views(send, TextFieldView.class).get(0)).setText("周五用车去机场");
		assertEquals("请设置审批链!", submit(send));
		views(send, ApproveChainView.class).get(0).getChildAt(2).performClick();
		pick(send, WANGQIANG, "p1000000-0000-0000-0000-000000000001");

		views(send, ChooserView.class).get(0).performClick();
		IntentForResult toList = shadowOf(send).getNextStartedActivityForResult();
		WorkflowRelevanceListActivity chosen = Robolectric.buildActivity(WorkflowRelevanceListActivity.class, toList.intent).setup().get();
		// The related list opens with its bottom bar hidden, and the bar shows once something has
		// been picked.
		assertEquals(View.GONE, chosen.findViewById(R.id.rl_buttom).getVisibility());
		chosen.findViewById(R.id.rl_select_workflow).performClick();
		IntentForResult toPicker = shadowOf(chosen).getNextStartedActivityForResult();
		WorkflowSelectRelevanceActivity picker = Robolectric.buildActivity(WorkflowSelectRelevanceActivity.class, toPicker.intent)
				.setup().get();
		// The picker loads 20 at a time, newest first; onLoadMore fetches the remaining five of
		// the 25.
		MainActivityTest.settleUntil(() -> picker.allItems.size() == 20);
		assertEquals("李娜的请假申请", picker.allItems.get(0).getTitle()); // the newest first
		picker.onLoadMore();
		MainActivityTest.settleUntil(() -> picker.allItems.size() == 25);
		((EditText) picker.findViewById(R.id.et_work_search)).setText("出差1");
		// The search reloads allItems with the titles that contain the text typed.
		picker.findViewById(R.id.tv_search).performClick();
		MainActivityTest.settleUntil(() -> picker.allItems.size() == 11); // 出差1, 出差10 … 出差19
		ListView lv = (ListView) picker.findViewById(R.id.listview_workflow_list);
		// Adapter position 1 holds allItems' first entry, the one the form later shows, and
		// tapping its content area selects it.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.rl_content).performClick();
		picker.findViewById(R.id.rl_confrim).performClick();
		assertTrue(picker.isFinishing());
		// Both results are handed back by hand: the picker's to the related list, then the related
		// list's return to the form.
		shadowOf(chosen).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.rl_buttom).getVisibility());
		chosen.findViewById(R.id.rl_return).performClick();
		shadowOf(send).receiveResult(toList.intent, shadowOf(chosen).getResultCode(), shadowOf(chosen).getResultIntent());
		assertEquals("关联流程|" + picker.allItems.get(0).getTitle() + "|", texts(views(send, ChooserView.class).get(0)));

		assertEquals("流程已提交", submit(send));
		JsonObject i = newest();
		// InstRelations is stored as a JSON array of the picked instance ids; the detail text is
		// stored under kdeditor and the empty reason as text with no value.
		assertEquals("自定义流程|[" + picker.allItems.get(0).getProcInstId() + "]|kdeditor=周五用车去机场|text=",
				i.get("ProcFullName").getAsString() + "|" + i.get("InstRelations") + "|" + control(i, "textDetail") + "|"
						+ control(i, "textReason"));
		assertEquals(2, i.getAsJsonArray("Route").size()); // one step for each approver of the level
	}

	@Test
	public void aDevelopedProcessIsNotStartedFromThePhone() throws Exception {
		logIn("lina@weldatix.example");
		WorkflowCustomSendActivity send = open(chooser(), "采购申请");
		((EditText) send.findViewById(R.id.et_title)).setText("李娜的采购申请");
		// Confirm is tapped directly, not through submit, because no toast is waited for; after
		// 300 ms nothing is stored and the screen stays open.
		edit(field(send, "采购物品")).setText("打印纸");
		int before = server.workflow.instances.size();
		send.findViewById(R.id.rl_confrim).performClick();
		settle(300);
		assertEquals(before, server.workflow.instances.size());
		assertTrue(!send.isFinishing());
	}

	@Test
	public void theRelatedInstancesListShowsWhatItIsGivenAndOpensOneInTheFormPage() throws Exception {
		WFInstRelationsEntity r = new WFInstRelationsEntity();
		r.setProcTitle("李娜的请假申请");
		r.setProcName("请假申请");
		r.setCreateUserName("李娜");
		r.setViewUrl("/Workflow/View.aspx?procInstId=1000001");
		// The related instances arrive as a serializable list extra, and the list shows exactly
		// that one entry.
		Intent intent = new Intent().putExtra("paramList", (Serializable) new ArrayList<>(List.of(r)));
		WorkFlowRelativeList list = Robolectric.buildActivity(WorkFlowRelativeList.class, intent).setup().get();
		settle(50);
		assertEquals(List.of("李娜的请假申请"), WorkflowApproveTest.rows(list, R.id.workflow_list_lv, R.id.proc_title));
		ListView lv = (ListView) list.findViewById(R.id.workflow_list_lv);
		// Position 0 is the entry itself, and tapping it opens the form page with the entry's view
		// URL.
		lv.performItemClick(null, 0, 0);
		Intent form = shadowOf(list).getNextStartedActivity();
		assertEquals(WorkFlowFormView.class.getName() + " /Workflow/View.aspx?procInstId=1000001",
				form.getComponent().getClassName() + " " + form.getStringExtra(WorkFlowFormView.PARAM_FORM_URL));
		list.findViewById(R.id.rlyt_return).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void createFlowsConfirmGoesOnToChoosingTheProcess() {
		CreateFlowActivity create = Robolectric.buildActivity(CreateFlowActivity.class).setup().get();
		// Confirm starts the process chooser and finishes the create screen.
		create.findViewById(R.id.rel_createflow_confirm).performClick();
		assertEquals(WorkFlowSelectUsesActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
		assertTrue(create.isFinishing());
	}
}
