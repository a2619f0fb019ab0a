/*
 * Exercises the task feature against the base class's server. It covers the list's filters,
 * sorting and paging; creating, editing, finishing, judging and deleting tasks; subtasks,
 * attachments, linked processes and the reminder screen. Screens are chained by hand. openList
 * logs in and waits for the first page, and openDetail taps a row and builds the detail from the
 * intent it started. next builds whatever a screen started for a result, and handBack feeds a
 * finished screen's result back to the screen that started it. Checks read both the visible rows
 * and the server's task JSON, which tests also edit directly to set up a case.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.imgcache.MainImageActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TaskTest extends AppTestBase {
	/**
	 * Person ids used as owner, participant, reviewer and creator in the server's task data; T1 is
	 * the task the detail tests open by its name.
	 */
	static final String ZHANGWEI = "p1000000-0000-0000-0000-000000000001", WANGQIANG = "p1000000-0000-0000-0000-000000000003";
	static final String T1 = "t1000000-0000-0000-0000-000000000001";

	/** Logs the user in and starts the task list as the host does, waiting for its first page. */
	TaskActivity openList(String mail) throws Exception {
		// Logs in through WorkflowApproveTest's helper, then builds the list as a fresh activity.
		WorkflowApproveTest.logIn(mail);
		TaskActivity list = Robolectric.buildActivity(TaskActivity.class).setup().get();
		waitLoaded(list);
		return list;
	}

	/** Lets the app's threads run until the condition holds, failing if it never does. */
	static void waitFor(BooleanSupplier condition) throws Exception {
		MainActivityTest.settleUntil(condition);
		assertTrue(condition.getAsBoolean());
	}

	static void waitLoaded(TaskActivity list) throws Exception {
		// settle(100) runs before polling, so a load that a click has only just triggered can
		// start before !loading is read.
		settle(100);
		waitFor(() -> !list.loading);
	}

	static List<String> names(TaskActivity list) {
		// Reads the task-name text of each row of task_list through WorkflowApproveTest.rows.
		return WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_task_name);
	}

	/** Clicks a filter row of the list and waits for the reload. */
	static void pick(TaskActivity list, int row) throws Exception {
		list.findViewById(row).performClick();
		waitLoaded(list);
	}

	/**
	 * A linear search of the server's task array by "ID". It returns the stored object itself, so
	 * edits through it change the server's data, and it returns null when no task has the id,
	 * which the delete checks rely on.
	 */
	JsonObject task(String id) {
		for (JsonElement e : server.tasks.all)
			if (e.getAsJsonObject().get("ID").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	@Test
	public void theListShowsMyOpenTasksNewestFirstWithRoleAndStatus() throws Exception {
		TaskActivity list = openList("zhangwei@weldatix.example");
		// The default view holds only unfinished tasks, so two of the three tasks show, newest
		// first.
		assertEquals(List.of("客户回访", "季度报告整理"), names(list));
		assertEquals(List.of("我是负责人", "我是负责人"), WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_myrole));
		assertEquals(List.of("待评审", "执行中"), WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_state));
		assertEquals("未完成", ((android.widget.TextView) list.findViewById(R.id.task_type)).getText().toString());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void touch(View tab) {
		// An ACTION_UP at (0, 0), with zero down and event times, dispatched straight to the view.
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void myTasksFilterByCompletionRoleAndDeadlineAndSortBySixModes() throws Exception {
		TaskActivity list = openList("zhangwei@weldatix.example");
		// The status tab is driven by a touch event rather than a click, and its dropdown row
		// rel_task_jieduan becomes visible.
		touch(list.findViewById(R.id.rl_task_statu));
		assertEquals(View.VISIBLE, list.findViewById(R.id.rel_task_jieduan).getVisibility());
		pick(list, R.id.rel_task_jieduan3); // 全部
		// Picking a row closes the dropdown again and sets the tab label.
		assertEquals(View.GONE, list.findViewById(R.id.rel_task_jieduan).getVisibility());
		assertEquals("全部", text(list, R.id.task_type));
		assertEquals(List.of("客户回访", "季度报告整理", "设备巡检"), names(list));
		// The six sort rows reorder the same three tasks: rel_paixu2 gives the exact reverse of
		// the default order, rel_paixu4 the reverse of rel_paixu3, and modes 5 and 6 repeat the
		// orders of 3 and 4.
		pick(list, R.id.rel_paixu2);
		assertEquals(List.of("设备巡检", "季度报告整理", "客户回访"), names(list));
		pick(list, R.id.rel_paixu3);
		assertEquals(List.of("季度报告整理", "客户回访", "设备巡检"), names(list));
		pick(list, R.id.rel_paixu4);
		// Sort modes 4 and 6 also relabel the time column, to due time and start time, as
		// asserted.
		assertEquals("到期时间", text(list, R.id.tv_refresh_time));
		assertEquals(List.of("设备巡检", "客户回访", "季度报告整理"), names(list));
		pick(list, R.id.rel_paixu5);
		assertEquals(List.of("季度报告整理", "客户回访", "设备巡检"), names(list));
		pick(list, R.id.rel_paixu6);
		assertEquals("发起时间", text(list, R.id.tv_refresh_time));
		assertEquals(List.of("设备巡检", "客户回访", "季度报告整理"), names(list));

		pick(list, R.id.rel_task_daoqi3); // 已到期
		assertEquals("已到期", text(list, R.id.task_time));
		// Of the three tasks, two are past their deadline.
		assertEquals(List.of("设备巡检", "客户回访"), names(list));
		// rel_task_daoqi1 resets the deadline filter, so the role results below are filtered only
		// by role and completion.
		pick(list, R.id.rel_task_daoqi1);
		pick(list, R.id.rel_task_jiaose2); // 我负责的
		assertEquals("我负责的", text(list, R.id.tv_mytype));
		assertEquals(List.of("客户回访", "季度报告整理"), names(list));
		pick(list, R.id.rel_task_jiaose1); // 待我评审: 李娜 reviews 客户回访
		assertEquals(List.of(), names(list));
		pick(list, R.id.rel_task_jiaose5); // 子任务
		assertEquals(List.of("收集数据"), names(list));
		// rel_task_jiaose6 resets the role filter, and only then is the completed filter picked.
		pick(list, R.id.rel_task_jiaose6);
		pick(list, R.id.rel_task_jieduan2); // 已完成
		assertEquals(List.of("设备巡检"), names(list));
		// The single completed task shows this user as its reviewer and its state as closed.
		assertEquals(List.of("我是评审人"), WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_myrole));
		assertEquals(List.of("已关闭"), WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_state));
	}

	@Test
	public void aParticipantSeesTheJoinedAndToDoTabsWithTheirOwnFilters() throws Exception {
		TaskActivity list = openList("wangqiang@weldatix.example");
		// The title opens the three-way tab selector, rl_three_select.
		list.findViewById(R.id.titlelinear).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_three_select).getVisibility());
		list.findViewById(R.id.ll_myjoin).performClick();
		waitLoaded(list);
		assertEquals("我参与的", text(list, R.id.report_page_title));
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_task_stage2).getVisibility());
		// In the joined tab, the stage row rl_task_stage2 replaces the completion-status row.
		assertEquals(View.GONE, list.findViewById(R.id.ll_task_statue_linear).getVisibility());
		assertEquals(List.of("季度报告整理"), names(list));
		assertEquals(List.of("我是参与人"), WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_myrole));
		touch(list.findViewById(R.id.rl_task_stage2));
		pick(list, R.id.rel_task_wait_review);
		assertEquals("待评审", text(list, R.id.tv_task_stage2));
		// The joined task is still running, so the waiting-for-review filter leaves nothing.
		assertEquals(List.of(), names(list));

		list.findViewById(R.id.titlelinear).performClick();
		list.findViewById(R.id.ll_mydaiban).performClick();
		waitLoaded(list);
		assertEquals("我的待办", text(list, R.id.report_page_title));
		// The to-do tab shows its own role row, ll_task_role.
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_task_role).getVisibility());
		assertEquals(List.of(), names(list)); // 设备巡检 is closed; 收集数据 is a subtask
		pick(list, R.id.rel_task_role_havesubtask);
		assertEquals("子任务", text(list, R.id.tv_task_role));
		assertEquals(List.of("收集数据"), names(list));
		pick(list, R.id.rel_task_closed);
		assertEquals(List.of(), names(list));
	}

	@Test
	public void theListIsPagedByTwenty() throws Exception {
		// Adds 25 copies of T1 with ids paged-0 to paged-24 and update times 10:00 to 10:24, all
		// newer than the two original open tasks.
		for (int i = 0; i < 25; i++) {
			JsonObject t = task(T1).deepCopy();
			t.addProperty("ID", "paged-" + i);
			t.addProperty("Name", "任务" + i);
			// %02d pads the minute, so i = 5 gives "10:05:00".
			t.addProperty("UpdateTime", String.format("2014-01-01 10:%02d:00", i));
			server.tasks.all.add(t);
		}
		TaskActivity list = openList("zhangwei@weldatix.example");
		// Worked example: 25 copies plus 2 open tasks make 27. The first page holds 20 rows, from
		// the newest (任务24) down to 任务5.
		assertEquals(20, names(list).size());
		assertEquals("任务24", names(list).get(0));
		list.onLoadMore();
		waitLoaded(list);
		// Loading more appends the other 7 rows: 任务4 down to 任务0, then the two originals, at
		// positions 24 to 26.
		assertEquals(27, names(list).size());
		assertEquals(List.of("任务0", "客户回访", "季度报告整理"), names(list).subList(24, 27));
	}

	/** Taps the list's row with the name and opens the detail screen it starts, waiting for the detail. */
	static TaskDetailsActivity openDetail(TaskActivity list, String name) throws Exception {
		ListView lv = (ListView) list.findViewById(R.id.task_list);
		// Each row view is built from the adapter with no view to reuse and clicked if its name
		// matches; every match is clicked, not just the first.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			TextView t = (TextView) row.findViewById(R.id.tv_task_name);
			if (t != null && name.equals(t.getText().toString()))
				row.performClick();
		}
		IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		// The list starts the detail with request code 15.
		assertEquals(15, open.requestCode);
		TaskDetailsActivity detail = Robolectric.buildActivity(TaskDetailsActivity.class, open.intent).setup().get();
		// The detail counts as loaded once its taskDetail field is filled.
		waitFor(() -> detail.taskDetail != null);
		return detail;
	}

	/** The screen the activity started for a result, created from that intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		// Fails at once if the screen started is not of the expected class; setup then runs the
		// full start-up lifecycle.
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, next.intent).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void handBack(Activity from, Activity finished) throws Exception {
		assertTrue(finished.isFinishing());
		// Matches the result by the finished screen's own intent, the one it was started with, so
		// the starter gets back its original request code.
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		// settle(100) gives the starter's reload a chance to start.
		settle(100);
	}

	static void waitFinished(Activity a) throws Exception {
		waitFor(a::isFinishing);
	}

	@Test
	public void aNewTaskIsSavedWithThePickedOwnerAndParticipantsAndHandedBack() throws Exception {
		TaskActivity list = openList("zhangwei@weldatix.example");
		// btn_confirm on the list opens the new-task form for a result.
		list.findViewById(R.id.btn_confirm).performClick();
		TaskNewActivity page = next(list, TaskNewActivity.class);
		EditText name = (EditText) page.findViewById(R.id.et_task_name);
		name.setText("年度总结");
		((EditText) page.findViewById(R.id.et_task_detailinfo)).setText("写年度总结");
		// The month is zero-based, as in DatePickerDialog, so 11 is December; with 18:00 the
		// stored EndTime reads "2030-12-31 18:00:00".
		page.endDateListener.onDateSet(null, 2030, 11, 31);
		page.endTimeListener.onTimeSet(null, 18, 0);
		shadowOf(page).setCurrentFocus(name); // the field typed into has the focus
		page.findViewById(R.id.iv_task_personincharge_edit).performClick();
		IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(ContactListCheckable.class.getName(), pick.intent.getComponent().getClassName());
		// Each picked contact is "id;h;name". Of the two picked, the first becomes Owner and the
		// second Participant, as the checks below show.
		ArrayList<String> picked = new ArrayList<>(List.of(WANGQIANG + ";h;王强", "p1000000-0000-0000-0000-000000000002;h;李娜"));
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
		page.findViewById(R.id.btn_submit).performClick();
		waitFinished(page);

		// The new task is appended as the last element of the server's array.
		JsonObject saved = server.tasks.all.get(server.tasks.all.size() - 1).getAsJsonObject();
		assertEquals("年度总结", saved.get("Name").getAsString());
		assertEquals("写年度总结", saved.get("Description").getAsString());
		assertEquals("2030-12-31 18:00:00", saved.get("EndTime").getAsString());
		assertEquals(WANGQIANG, saved.get("Owner").getAsString());
		assertEquals("p1000000-0000-0000-0000-000000000002", saved.get("Participant").getAsString());
		// The creator is the logged-in user, not a picked person.
		assertEquals(ZHANGWEI, saved.get("Creater").getAsString());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isAdd", false));
		// The result carries isAdd true and the new id, which the list uses to reload.
		assertEquals(saved.get("ID").getAsString(), shadowOf(page).getResultIntent().getStringExtra("taskId"));
		handBack(list, page);
		waitLoaded(list);
		// After the hand-back and reload, the new task sorts to the top.
		assertEquals("年度总结", names(list).get(0));
	}

	@Test
	public void theOwnerEditsATaskAndTheListRowTakesItsNameRoleAndStatusThenDeletesIt() throws Exception {
		TaskActivity list = openList("zhangwei@weldatix.example");
		TaskDetailsActivity detail = openDetail(list, "季度报告整理");
		assertEquals("张伟", text(detail, R.id.tv_task_detail_owner));
		assertEquals("李娜", text(detail, R.id.tv_task_detail_reviewer));
		// "0/1" reads as zero of one subtask done.
		assertEquals("0/1", text(detail, R.id.tv_task_detail_subtasks));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_task_edit).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_task_finish).getVisibility());
		// An owner who is not the reviewer can edit and finish, but not judge.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_task_judge).getVisibility());

		detail.findViewById(R.id.btn_task_edit).performClick();
		TaskEditActivity edit = next(detail, TaskEditActivity.class);
		// The owner's edit screen offers deletion.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.llyt_task_delete).getVisibility());
		((EditText) edit.findViewById(R.id.et_task_name)).setText("季度报告");
		edit.findViewById(R.id.btn_submit).performClick();
		waitFinished(edit);
		assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("isChanged", false));
		assertEquals("季度报告", task(T1).get("Name").getAsString());
		// It is set after the save so that the refreshed row shows the participant role instead of
		// the owner role.
		task(T1).addProperty("Participant", WANGQIANG + ";" + ZHANGWEI); // owner and participant: shown as participant
		handBack(detail, edit);
		waitFor(() -> "季度报告".equals(text(detail, R.id.tv_task_detail_name)));
		detail.findViewById(R.id.rl_return).performClick();
		handBack(list, detail);
		// The row at index 1 now shows the new name, the participant role and a running state.
		assertEquals(List.of("客户回访", "季度报告"), names(list));
		assertEquals("我是参与人", WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_myrole).get(1));
		assertEquals("执行中", WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_state).get(1));

		TaskDetailsActivity again = openDetail(list, "季度报告");
		again.findViewById(R.id.btn_task_edit).performClick();
		TaskEditActivity edit2 = next(again, TaskEditActivity.class);
		edit2.findViewById(R.id.llyt_task_delete).performClick();
		// Confirms the delete in the alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFinished(edit2);
		assertEquals(null, task(T1));
		assertEquals(null, task("t1000000-0000-0000-0000-000000000004")); // its subtask goes with it
		handBack(again, edit2);
		// Once the edit screen reports the delete, the detail finishes itself and passes the
		// result on to the list.
		assertTrue(again.isFinishing());
		handBack(list, again);
		assertEquals(List.of("客户回访"), names(list));
	}

	@Test
	public void theOwnerFinishesAndTheReviewerRestartsThenAcceptsWithAScore() throws Exception {
		// Making the owner the reviewer as well lets one logged-in user both finish and judge the
		// task.
		task(T1).addProperty("Reviewer", ZHANGWEI);
		TaskActivity list = openList("zhangwei@weldatix.example");
		TaskDetailsActivity detail = openDetail(list, "季度报告整理");
		detail.findViewById(R.id.btn_task_finish).performClick();
		TaskFinishActivity finish = next(detail, TaskFinishActivity.class);
		((EditText) finish.findViewById(R.id.et_task_finish_opinion)).setText("初稿已完成");
		assertEquals(View.VISIBLE, finish.findViewById(R.id.llyt_task_finish_tips).getVisibility()); // a subtask is open
		finish.findViewById(R.id.btn_submit).performClick();
		waitFinished(finish);
		// The status codes traced here: 2 after finishing, 1 after a restart, and 3 after a score,
		// which shows as closed.
		assertEquals(2, task(T1).get("Status").getAsInt());
		// The finish opinion is stored as the first element of the task's Opinions array.
		assertEquals("初稿已完成", task(T1).getAsJsonArray("Opinions").get(0).getAsJsonObject().get("Opinion").getAsString());
		handBack(detail, finish);
		waitFor(() -> detail.findViewById(R.id.btn_task_judge).getVisibility() == View.VISIBLE);
		// Once finished, judging is offered and finishing is not.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_task_finish).getVisibility());

		detail.findViewById(R.id.btn_task_judge).performClick();
		IntentForResult judging = shadowOf(detail).getNextStartedActivityForResult();
		TaskJudgeActivity judge = Robolectric.buildActivity(TaskJudgeActivity.class, judging.intent).setup().get();
		// Marking it unfinished turns the submit into a restart.
		judge.findViewById(R.id.rb_task_judge_unfinished).performClick();
		judge.findViewById(R.id.btn_submit).performClick();
		waitFinished(judge);
		assertEquals("operateRestart", shadowOf(judge).getResultIntent().getStringExtra("operate"));
		assertEquals(1, task(T1).get("Status").getAsInt());

		// Status goes back to 2 on the server, so a second judge screen can be built from the same
		// intent.
		task(T1).addProperty("Status", 2);
		judge = Robolectric.buildActivity(TaskJudgeActivity.class, judging.intent).setup().get();
		((SeekBar) judge.findViewById(R.id.skb_task_judge_score)).setProgress(90);
		judge.findViewById(R.id.btn_submit).performClick();
		waitFinished(judge);
		assertEquals("operateJudge", shadowOf(judge).getResultIntent().getStringExtra("operate"));
		assertEquals(90.0, shadowOf(judge).getResultIntent().getDoubleExtra("judgeScore", 0), 0);
		assertEquals(3, task(T1).get("Status").getAsInt());
		assertEquals(90.0, task(T1).get("Score").getAsDouble(), 0);
		handBack(detail, judge);
		waitFor(() -> "90.0".equals(text(detail, R.id.tv_task_detail_score)));
		assertEquals("已关闭", text(detail, R.id.tv_task_detail_status));
	}

	static TaskSubtasksActivity openSubtasks(TaskDetailsActivity detail) throws Exception {
		detail.findViewById(R.id.rl_task_detail_subtasks).performClick();
		TaskSubtasksActivity subtasks = next(detail, TaskSubtasksActivity.class);
		// Waits until the subtask screen has built any entries.
		waitFor(() -> subtasks.entries.size() > 0);
		return subtasks;
	}

	/** The names of the subtask list's rows; group titles show as "[未完成]" and "[已完成]". */
	static List<String> subtaskRows(TaskSubtasksActivity subtasks) {
		List<String> rows = new ArrayList<>();
		for (SubtaskEntry e : subtasks.entries)
			rows.add(e.subtask.getTask() == null ? ("check_subtask_complete".equals(e.subtask.getOwnerName()) ? "[已完成]" : "[未完成]")
					: e.subtask.getTask().getName());
		return rows;
	}

	static TaskEditSubtasksActivity editSubtask(TaskSubtasksActivity subtasks, String name) {
		ListView lv = (ListView) subtasks.findViewById(R.id.subtasks_listview);
		// The index in entries is the list position, because the rows include the group titles; a
		// missing name gives -1.
		int position = subtaskRows(subtasks).indexOf(name);
		// Calls onItemClick directly, with the position as both position and id, rather than
		// clicking through the list view.
		subtasks.onItemClick(lv, null, position, position);
		return next(subtasks, TaskEditSubtasksActivity.class);
	}

	@Test
	public void theOwnerAddsEditsCompletesRestartsAndDeletesSubtasks() throws Exception {
		TaskActivity list = openList("zhangwei@weldatix.example");
		TaskDetailsActivity detail = openDetail(list, "季度报告整理");
		TaskSubtasksActivity subtasks = openSubtasks(detail);
		// At first there is one open subtask and an empty completed group.
		assertEquals(List.of("[未完成]", "收集数据", "[已完成]"), subtaskRows(subtasks));
		// Reads as completed over total.
		assertEquals("(0/1)", text(subtasks, R.id.subtask_detail_zirenwu_name));

		subtasks.findViewById(R.id.task_add).performClick();
		TaskAddSubtasksActivity add = next(subtasks, TaskAddSubtasksActivity.class);
		((EditText) add.findViewById(R.id.subtasks_edits)).setText("整理图表");
		add.findViewById(R.id.task_save).performClick();
		waitFinished(add);
		JsonObject added = server.tasks.all.get(server.tasks.all.size() - 1).getAsJsonObject();
		assertEquals("整理图表", added.get("Name").getAsString());
		assertEquals(T1, added.get("ParentID").getAsString());
		// With no owner picked, the new subtask takes the parent task's owner.
		assertEquals(ZHANGWEI, added.get("Owner").getAsString()); // the task's owner by default
		// The result's subtask_joins string ends with the new subtask's id.
		assertTrue(shadowOf(add).getResultIntent().getStringExtra("subtask_joins").endsWith(added.get("ID").getAsString()));
		handBack(subtasks, add);
		// Four entries: two group titles and two subtasks.
		waitFor(() -> subtasks.entries.size() == 4);

		TaskEditSubtasksActivity edit = editSubtask(subtasks, "收集数据");
		assertEquals("收集数据", ((EditText) edit.findViewById(R.id.subtasks_edits)).getText().toString());
		// Restart is hidden while the subtask is open.
		assertEquals(View.GONE, edit.findViewById(R.id.rl_subtaskrestart_linear).getVisibility());
		edit.findViewById(R.id.rl_subtaskcomplete_linear).performClick();
		waitFinished(edit);
		assertEquals(3, task("t1000000-0000-0000-0000-000000000004").get("Status").getAsInt());
		handBack(subtasks, edit);
		// One of the two subtasks is now done, so the count reads "(1/2)" and the subtask moves
		// under the completed title.
		waitFor(() -> "(1/2)".equals(text(subtasks, R.id.subtask_detail_zirenwu_name)));
		assertEquals(List.of("[未完成]", "整理图表", "[已完成]", "收集数据"), subtaskRows(subtasks));

		edit = editSubtask(subtasks, "收集数据");
		assertEquals(View.VISIBLE, edit.findViewById(R.id.rl_subtaskrestart_linear).getVisibility());
		edit.findViewById(R.id.rl_subtaskrestart_linear).performClick();
		waitFinished(edit);
		// A restart sets the subtask's status back to 1.
		assertEquals(1, task("t1000000-0000-0000-0000-000000000004").get("Status").getAsInt());

		edit = editSubtask(subtasks, "整理图表");
		((EditText) edit.findViewById(R.id.subtasks_edits)).setText("整理图表和附录");
		edit.findViewById(R.id.task_save).performClick();
		waitFinished(edit);
		// added still refers to the server's stored object, so the rename shows in it without
		// searching again.
		assertEquals("整理图表和附录", added.get("Name").getAsString());
		edit = editSubtask(subtasks, "整理图表");
		edit.findViewById(R.id.rl_subtaskdelete_linear).performClick();
		waitFinished(edit);
		// Deleting removes the subtask from the server's array.
		assertEquals(null, task(added.get("ID").getAsString()));
	}

	@Test
	public void aParticipantSeesTheTaskButMayNotChangeItOrItsSubtasks() throws Exception {
		TaskActivity list = openList("wangqiang@weldatix.example");
		list.findViewById(R.id.titlelinear).performClick();
		list.findViewById(R.id.ll_myjoin).performClick();
		waitLoaded(list);
		TaskDetailsActivity detail = openDetail(list, "季度报告整理");
		assertEquals("整理第一季度的销售数据并写成报告", text(detail, R.id.tv_task_detail_description));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_task_edit).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_task_finish).getVisibility());
		// A participant gets no edit, finish or judge button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_task_judge).getVisibility());
		TaskSubtasksActivity subtasks = openSubtasks(detail);
		// Position 1 is the first subtask under the open-group title.
		subtasks.onItemClick(null, null, 1, 1);
		idle();
		assertEquals("您没有权限编辑子任务！", ShadowToast.getTextOfLatestToast());
		// Drains every screen started for a result and checks that none of them is the subtask
		// editor.
		for (IntentForResult started; (started = shadowOf(subtasks).getNextStartedActivityForResult()) != null;)
			assertFalse(TaskEditSubtasksActivity.class.getName().equals(started.intent.getComponent().getClassName()));
	}

	@Test
	public void aPictureIsUploadedAndLinkedToTheTask() throws Exception {
		// External storage is marked as mounted before the screens are built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TaskActivity list = openList("zhangwei@weldatix.example");
		TaskDetailsActivity detail = openDetail(list, "季度报告整理");
		detail.findViewById(R.id.rl_task_detail_attach).performClick();
		TaskAttachActivity attach = next(detail, TaskAttachActivity.class);
		// With no attachments yet, the empty-state view shows.
		assertEquals(View.VISIBLE, attach.findViewById(R.id.ll_nodata).getVisibility());

		attach.findViewById(R.id.btn_submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // 本地图片
		IntentForResult pick = shadowOf(attach).getNextStartedActivityForResult();
		// Choosing a local picture starts MainImageActivity for a result.
		assertEquals(MainImageActivity.class.getName(), pick.intent.getComponent().getClassName());
		// A five-byte temporary file, which matches the FileSize of 5 checked below.
		File picture = File.createTempFile("photo", ".jpg");
		Files.write(picture.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		CommonPicUploadVO chosen = new CommonPicUploadVO();
		chosen.setPath(picture.getPath());
		shadowOf(attach).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("imagepath", new ArrayList<CommonPicUploadVO>(List.of(chosen))));
		// The upload counts as done once one picture view is added to task_attch_pic.
		LinearLayout pictures = (LinearLayout) attach.findViewById(R.id.task_attch_pic);
		waitFor(() -> pictures.getChildCount() == 1);
		JsonObject linked = task(T1).getAsJsonArray("Attachment").get(0).getAsJsonObject();
		// The server files the upload under a path starting with "/upload/", stores it under that
		// path and links it as the task's first attachment.
		assertTrue(linked.get("FilePath").getAsString().startsWith("/upload/"));
		assertTrue(server.files.files.containsKey(linked.get("FilePath").getAsString()));
		assertEquals(5, linked.get("FileSize").getAsInt());

		attach.findViewById(R.id.btn_submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1); // 选择文件
		Intent choose = shadowOf(attach).getNextStartedActivityForResult().intent;
		File minutes = File.createTempFile("minutes", ".doc");
		// Seven zero bytes, so the second link records FileSize 7.
		Files.write(minutes.toPath(), new byte[7]);
		InstantMessagingTest.Gallery.picked = minutes.getPath(); // a file manager's provider answers as the media store does
		Robolectric.setupContentProvider(InstantMessagingTest.Gallery.class, "documents.test");
		// The returned content URI resolves through the provider registered under the authority
		// documents.test.
		shadowOf(attach).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents.test/1")));
		waitFor(() -> task(T1).getAsJsonArray("Attachment").size() == 2);
		assertEquals(7, task(T1).getAsJsonArray("Attachment").get(1).getAsJsonObject().get("FileSize").getAsInt());

		// The back key finishes the attach screen, which handBack asserts, and the detail's
		// attachment count then reads "2".
		attach.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		handBack(detail, attach);
		waitFor(() -> "2".equals(text(detail, R.id.tv_task_detail_attach)));
	}

	@Test
	public void theLinkedProcessesOpenReadOnly() throws Exception {
		TaskActivity list = openList("zhangwei@weldatix.example");
		TaskDetailsActivity detail = openDetail(list, "季度报告整理");
		// The detail shows one linked process.
		assertEquals("1", text(detail, R.id.tv_task_detail_workflow));
		detail.findViewById(R.id.rl_task_detail_workflow).performClick();
		TaskWorkflowActivity workflow = next(detail, TaskWorkflowActivity.class);
		LinearLayout rows = (LinearLayout) workflow.findViewById(R.id.llyt_task_workflow);
		// The workflow screen lists that process as a single row with its title and process name.
		assertEquals(1, rows.getChildCount());
		assertEquals("李娜的请假申请", text(workflow, R.id.tv_title));
		assertEquals("请假申请", text(workflow, R.id.tv_procname));
		rows.getChildAt(0).performClick();
		Intent opened = shadowOf(workflow).getNextStartedActivity();
		assertEquals(WorkFlowReceiveDetail.class.getName(), opened.getComponent().getClassName());
		// Opening the row starts WorkFlowReceiveDetail with the process id as its PARAM_PROCID
		// extra.
		assertEquals("1000001", opened.getStringExtra(WorkFlowReceiveDetail.PARAM_PROCID));
	}

	@Test
	public void theReminderScreenHandsBackTheCountWithItsUnitAndRefusesZero() {
		// "30m" is a count of 30 and the unit m; the screen splits it into the number field and
		// the unit and hides the week-unit row.
		Intent open = new Intent().putExtra("notification", "30m");
		TaskNotifyTimeActivity remind = Robolectric.buildActivity(TaskNotifyTimeActivity.class, open).setup().get();
		EditText count = (EditText) remind.findViewById(R.id.et_schedule_notification_custom_num);
		assertEquals("30", count.getText().toString());
		assertEquals(View.GONE, remind.findViewById(R.id.llyt_schedule_notification_custom_unit_week).getVisibility());
		count.setText("0");
		remind.findViewById(R.id.btn_save).performClick();
		// A zero count is refused: saving leaves the screen open.
		assertFalse(remind.isFinishing());
		count.setText("3");
		remind.findViewById(R.id.rb_schedule_notification_hour).performClick();
		remind.findViewById(R.id.btn_save).performClick();
		assertTrue(remind.isFinishing());
		// Worked example: count 3 with the hour unit is joined as "3h".
		assertEquals("3h", shadowOf(remind).getResultIntent().getStringExtra("notification"));
	}
}
