/*
 * Drives the developer test screens through Robolectric. Each test builds an activity, finds its
 * container view and checks the child views it added. For screens that start another activity for
 * a result, the test takes the recorded intent from the activity's shadow and feeds a result back
 * with receiveResult, which reaches the screen's own result handler. The menu test clicks each row
 * and checks which activity class it started.
 */
package com.weldatix.mobile.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.ContactListCheckable;
import com.weldatix.mobile.activity.WorkflowSelectRelevanceActivity;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;
import com.weldatix.mobile.ui.ApproveChainView;
import com.weldatix.mobile.ui.AttachmentView;
import com.weldatix.mobile.ui.ChooserView;
import com.weldatix.mobile.ui.DescriptionView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class DeveloperScreensTest extends AppTestBase {

	@Test
	public void theInputScreenShowsItsFiveDescriptions() {
		// setup() runs the activity through create, start and resume, so the views added in those
		// callbacks are present.
		TestEditextActivity screen = Robolectric.buildActivity(TestEditextActivity.class).setup().get();
		LinearLayout container = (LinearLayout) screen.findViewById(R.id.ll_addview);
		assertEquals(5, container.getChildCount());
		assertEquals("钱钱钱", ((TextView) container.getChildAt(0)).getText().toString());
		assertEquals("最大字符数 20个", ((DescriptionView) container.getChildAt(3)).getText().toString());
	}

	@Test
	public void theApproverChainScreenListsEachLevelsApprovers() {
		// Display names for the two ids that the picked results below refer to; the map is static
		// application state.
		MyApplication.peopleCnNames.put("u-wang", "王强");
		MyApplication.peopleCnNames.put("u-li", "李娜");
		TestCustomApprove screen = Robolectric.buildActivity(TestCustomApprove.class).setup().get();
		LinearLayout container = (LinearLayout) screen.findViewById(R.id.ll_linear);
		assertEquals("自定义审批链", ((DescriptionView) container.getChildAt(0)).getText().toString());
		ApproveChainView chain = (ApproveChainView) container.getChildAt(1);
		// Each round clicks the chain's add button and answers the contact pick: the first round
		// yields one approver (level 1), the second yields two (level 2).
		for (String[] level : new String[][] { { "u-wang;h;王强" }, { "u-li;h;李娜", "u-wang;h;王强" } }) {
			chain.getChildAt(2).performClick();
			// Taking the intent removes it from the shadow's queue, so each round sees only its
			// own pick.
			IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(ContactListCheckable.class.getName(), pick.intent.getComponent().getClassName());
			// Each entry has the form id;h;name, matching what the contact picker returns under
			// "result".
			Intent picked = new Intent().putStringArrayListExtra("result", new ArrayList<String>(Arrays.asList(level)));
			shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		}
		screen.findViewById(R.id.btn_get_data).performClick();
		// One line per level, with every name followed by a comma.
		assertEquals("第1级审批人是:王强,\n第2级审批人是:李娜,王强,\n",
				((TextView) screen.findViewById(R.id.tv_info)).getText().toString());
	}

	@Test
	public void theControlsScreenShowsItsHeadersAttachmentsAndChooser() {
		TestSomeControlActivity screen = Robolectric.buildActivity(TestSomeControlActivity.class).setup().get();
		LinearLayout container = (LinearLayout) screen.findViewById(R.id.ll_show);
		assertEquals(5, container.getChildCount());
		assertEquals("附件控件", ((DescriptionView) container.getChildAt(2)).getText().toString());
		// Child 1 of the AttachmentView holds the file rows, one per attachment.
		ViewGroup files = (ViewGroup) ((AttachmentView) container.getChildAt(3)).getChildAt(1);
		assertEquals(3, files.getChildCount());
		assertEquals("这是个传说的东西.doc (9.7KB)", ((TextView) files.getChildAt(0)).getText().toString());
		ChooserView chooser = (ChooserView) container.getChildAt(4);
		// The chooser's result comes back through the screen's result handler.
		chooser.performClick();
		IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
		WorkflowReleanceEntity related = new WorkflowReleanceEntity();
		related.setProcInstId(1000101);
		related.setTitle("出差");
		ArrayList<WorkflowReleanceEntity> chosen = new ArrayList<WorkflowReleanceEntity>(Arrays.asList(related));
		// The chosen related items come back under the "data_return" extra.
		shadowOf(screen).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("data_return", chosen));
		// The int process instance id set above is read back as the long 1000101.
		assertEquals(1000101L, chooser.getRelationProcIds()[0]);
	}

	@Test
	public void theMenuOpensEachDeveloperScreen() {
		TestForJackChenActivity menu = Robolectric.buildActivity(TestForJackChenActivity.class).setup().get();
		// Each row pairs a menu entry's view id with the activity class that entry should start.
		Object[][] rows = { { R.id.rl_test_edittext, TestEditextActivity.class },
				{ R.id.rl_test_workflow_select_releance, WorkflowSelectRelevanceActivity.class },
				{ R.id.rl_test_workflow_custom_approve, TestCustomApprove.class },
				{ R.id.rl_test_workflow_some_control, TestSomeControlActivity.class },
				{ R.id.rl_test_workflow_inputdialog, TestForChenInputDialog.class } };
		for (Object[] row : rows) {
			menu.findViewById((Integer) row[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked on
			// its own.
			assertEquals(((Class<?>) row[1]).getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void theInputDialogScreensButtonShowsWhatWasTyped() {
		TestForChenInputDialog screen = Robolectric.buildActivity(TestForChenInputDialog.class).setup().get();
		((EditText) screen.findViewById(R.id.ed_input)).setText("测试文字");
		screen.findViewById(R.id.btn_test).performClick();
		// The button shows the typed text as a toast, which is read back here.
		assertEquals("测试文字", ShadowToast.getTextOfLatestToast());
	}
}
