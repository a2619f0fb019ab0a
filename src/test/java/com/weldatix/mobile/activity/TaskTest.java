package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
}
