package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TaskTest extends AppTestBase {
	static final String ZHANGWEI = "p1000000-0000-0000-0000-000000000001", WANGQIANG = "p1000000-0000-0000-0000-000000000003";
	static final String T1 = "t1000000-0000-0000-0000-000000000001";

	/** Logs the user in and starts the task list as the host does, waiting for its first page. */
	TaskActivity openList(String mail) throws Exception {
		WorkflowApproveTest.logIn(mail);
		TaskActivity list = Robolectric.buildActivity(TaskActivity.class).setup().get();
		waitLoaded(list);
		return list;
	}

	static void waitLoaded(TaskActivity list) throws Exception {
		settle(100);
		MainActivityTest.settleUntil(() -> !list.loading);
	}

	static List<String> names(TaskActivity list) {
		return WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_task_name);
	}

	/** Clicks a filter row of the list and waits for the reload. */
	static void pick(TaskActivity list, int row) throws Exception {
		list.findViewById(row).performClick();
		waitLoaded(list);
	}

	JsonObject task(String id) {
		for (JsonElement e : server.tasks.all)
			if (e.getAsJsonObject().get("ID").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	@Test
	public void theListShowsMyOpenTasksNewestFirstWithRoleAndStatus() throws Exception {
		TaskActivity list = openList("zhangwei@weldatix.example");
		assertEquals(List.of("客户回访", "季度报告整理"), names(list));
		assertEquals(List.of("我是负责人", "我是负责人"), WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_myrole));
		assertEquals(List.of("待评审", "执行中"), WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_state));
		assertEquals("未完成", ((android.widget.TextView) list.findViewById(R.id.task_type)).getText().toString());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void touch(View tab) {
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void myTasksFilterByCompletionRoleAndDeadlineAndSortBySixModes() throws Exception {
		TaskActivity list = openList("zhangwei@weldatix.example");
		touch(list.findViewById(R.id.rl_task_statu));
		assertEquals(View.VISIBLE, list.findViewById(R.id.rel_task_jieduan).getVisibility());
		pick(list, R.id.rel_task_jieduan3); // 全部
		assertEquals(View.GONE, list.findViewById(R.id.rel_task_jieduan).getVisibility());
		assertEquals("全部", text(list, R.id.task_type));
		assertEquals(List.of("客户回访", "季度报告整理", "设备巡检"), names(list));
		pick(list, R.id.rel_paixu2);
		assertEquals(List.of("设备巡检", "季度报告整理", "客户回访"), names(list));
		pick(list, R.id.rel_paixu3);
		assertEquals(List.of("季度报告整理", "客户回访", "设备巡检"), names(list));
		pick(list, R.id.rel_paixu4);
		assertEquals("到期时间", text(list, R.id.tv_refresh_time));
		assertEquals(List.of("设备巡检", "客户回访", "季度报告整理"), names(list));
		pick(list, R.id.rel_paixu5);
		assertEquals(List.of("季度报告整理", "客户回访", "设备巡检"), names(list));
		pick(list, R.id.rel_paixu6);
		assertEquals("发起时间", text(list, R.id.tv_refresh_time));
		assertEquals(List.of("设备巡检", "客户回访", "季度报告整理"), names(list));

		pick(list, R.id.rel_task_daoqi3); // 已到期
		assertEquals("已到期", text(list, R.id.task_time));
		assertEquals(List.of("设备巡检", "客户回访"), names(list));
		pick(list, R.id.rel_task_daoqi1);
		pick(list, R.id.rel_task_jiaose2); // 我负责的
		assertEquals("我负责的", text(list, R.id.tv_mytype));
		assertEquals(List.of("客户回访", "季度报告整理"), names(list));
		pick(list, R.id.rel_task_jiaose1); // 待我评审: 李娜 reviews 客户回访
		assertEquals(List.of(), names(list));
		pick(list, R.id.rel_task_jiaose5); // 子任务
		assertEquals(List.of("收集数据"), names(list));
		pick(list, R.id.rel_task_jiaose6);
		pick(list, R.id.rel_task_jieduan2); // 已完成
		assertEquals(List.of("设备巡检"), names(list));
		assertEquals(List.of("我是评审人"), WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_myrole));
		assertEquals(List.of("已关闭"), WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_state));
	}

	@Test
	public void aParticipantSeesTheJoinedAndToDoTabsWithTheirOwnFilters() throws Exception {
		TaskActivity list = openList("wangqiang@weldatix.example");
		list.findViewById(R.id.titlelinear).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_three_select).getVisibility());
		list.findViewById(R.id.ll_myjoin).performClick();
		waitLoaded(list);
		assertEquals("我参与的", text(list, R.id.report_page_title));
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_task_stage2).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.ll_task_statue_linear).getVisibility());
		assertEquals(List.of("季度报告整理"), names(list));
		assertEquals(List.of("我是参与人"), WorkflowApproveTest.rows(list, R.id.task_list, R.id.tv_myrole));
		touch(list.findViewById(R.id.rl_task_stage2));
		pick(list, R.id.rel_task_wait_review);
		assertEquals("待评审", text(list, R.id.tv_task_stage2));
		assertEquals(List.of(), names(list));

		list.findViewById(R.id.titlelinear).performClick();
		list.findViewById(R.id.ll_mydaiban).performClick();
		waitLoaded(list);
		assertEquals("我的待办", text(list, R.id.report_page_title));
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
		for (int i = 0; i < 25; i++) {
			JsonObject t = task(T1).deepCopy();
			t.addProperty("ID", "paged-" + i);
			t.addProperty("Name", "任务" + i);
			t.addProperty("UpdateTime", String.format("2014-01-01 10:%02d:00", i));
			server.tasks.all.add(t);
		}
		TaskActivity list = openList("zhangwei@weldatix.example");
		assertEquals(20, names(list).size());
		assertEquals("任务24", names(list).get(0));
		list.onLoadMore();
		waitLoaded(list);
		assertEquals(27, names(list).size());
		assertEquals(List.of("任务0", "客户回访", "季度报告整理"), names(list).subList(24, 27));
	}
}
