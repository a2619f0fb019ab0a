/*
 * Checks the received list and its detail screen. After login only unread items show; a state menu
 * widens the list to all, and opening an item shows it read only with a link to its form page.
 * Handing the detail's result back reloads the list with the item marked read. The approval tab
 * must start the approval list and finish this screen.
 */
package com.weldatix.mobile.activity;

import static com.weldatix.mobile.activity.WorkflowApproveTest.choose;
import static com.weldatix.mobile.activity.WorkflowApproveTest.rows;
import static com.weldatix.mobile.activity.WorkflowApproveTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class WorkflowReceiveTest extends AppTestBase {

	static List<String> shown(WorkFlowListReceive list) {
		List<String> titles = rows(list, R.id.workflow_list_receive_listview, R.id.proc_title);
		List<String> states = rows(list, R.id.workflow_list_receive_listview, R.id.proc_status);
		// Titles and statuses come from two separate passes over the adapter, and pairing them by
		// index holds only while every row with a title also has a status view.
		for (int i = 0; i < titles.size(); i++)
			titles.set(i, titles.get(i) + " " + states.get(i));
		return titles;
	}

	@Test
	public void listsUnreadItemsFirstAndOpeningOneShowsItReadOnlyAndMarksItRead() throws Exception {
		WorkflowApproveTest.logIn("zhangwei@weldatix.example");
		WorkFlowListReceive list = Robolectric.buildActivity(WorkFlowListReceive.class).setup().get();
		MainActivityTest.settleUntil(() -> !shown(list).isEmpty());
		assertEquals(List.of("王强的采购申请 未读"), shown(list));

		choose(list, R.id.sort_state, "全部状态");
		MainActivityTest.settleUntil(() -> shown(list).size() == 2);
		assertEquals(List.of("王强的采购申请 未读", "李娜的请假申请 已读"), shown(list));

		((ListView) list.findViewById(R.id.workflow_list_receive_listview)).performItemClick(null, 1, 0);
		// Position 1 is the first item after the header, the unread purchase request.
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		WorkFlowReceiveDetail detail = Robolectric.buildActivity(WorkFlowReceiveDetail.class, started.intent).setup().get();
		MainActivityTest.settleUntil(() -> ((TextView) detail.findViewById(R.id.receive_detail_content_folio)).length() > 0);
		assertEquals("采购申请|王强的采购申请|王强|", texts(detail.findViewById(R.id.receive_detail_proc_name))
				+ texts(detail.findViewById(R.id.form_title)) + texts(detail.findViewById(R.id.receive_detail_content_applier)));
		assertEquals("物品|投影仪|金额|4500|", texts(detail.findViewById(R.id.receive_detail_content_form)));
		assertTrue(texts(detail.findViewById(R.id.receive_detail_content_comment)).contains("|同意采购|"));

		detail.findViewById(R.id.receive_detail_btn_viewdetail).performClick();
		Intent form = shadowOf(detail).getNextStartedActivity();
		// The view-detail button passes the form page's relative path, carrying the instance id,
		// under "formUrl".
		assertEquals("/Workflow/View.aspx?procInstId=1000004", form.getStringExtra("formUrl"));

		detail.finish();
		// Finishing the detail and handing its result back makes the list reload, and the opened
		// item now reads as read.
		shadowOf(list).receiveResult(started.intent, shadowOf(detail).getResultCode(), null);
		MainActivityTest.settleUntil(() -> shown(list).get(0).endsWith("已读"));
		assertEquals(List.of("王强的采购申请 已读", "李娜的请假申请 已读"), shown(list));

		// The approval tab swaps this list for the approval list, started by its action.
		list.findViewById(R.id.workflow_list_receive_rlyt_approve).performClick();
		// The started intent is resolved through the package manager, so the check holds whether
		// the intent names the class or only an action the manifest maps to it.
		Intent swap = shadowOf(list).getNextStartedActivity();
		assertEquals(WorkFlowListApprove.class.getName(), swap.resolveActivity(list.getPackageManager()).getClassName());
		assertTrue(list.isFinishing());
	}
}
