/*
 * Shared helpers and tests for the checkable contact picker. Other tests reuse logIn, open, tap
 * and confirm in that order: log in and wait for the session, build the picker from a caller's
 * intent and wait for rows, tap rows by display name, then press confirm and read the finished
 * activity's "result" list. pickerIntent builds the intent with preselected and hidden ids. The
 * tests check the confirm button's count, that a preselection survives a refresh, that hidden
 * people are left out, and how single-pick mode and the strip of chosen people behave.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.ContactListCheckable.CheckedImg;
import com.weldatix.mobile.adapters.CheckedImgAdapter;
import com.weldatix.mobile.ui.ImgcheckedLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ContactListCheckableTest extends AppTestBase {

	/**
	 * ME is passed as hidden in the first test, which leaves only the other two people listed.
	 */
	static final String ME = "p1000000-0000-0000-0000-000000000001";
	static final String LINA = "p1000000-0000-0000-0000-000000000002";
	static final String WANG = "p1000000-0000-0000-0000-000000000003";

	/** Logs user in and waits until the login thread has kept the session (it then starts MainService). */
	public static void logIn(String user) throws Exception {
		LoginActivityTest.logIn(user, "123456");
		// peekNextStartedService only looks at the started service and leaves it in place, so
		// later checks can still see it.
		MainActivityTest.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
	}

	/** Starts the picker with the intent a caller built and waits for its list. */
	static ContactListCheckable open(Intent intent) throws Exception {
		ContactListCheckable picker = Robolectric.buildActivity(ContactListCheckable.class, intent).setup().get();
		ListView rows = picker.findViewById(R.id.ListView_catalog);
		// Waits for both an adapter and at least one laid-out child, because tap clicks an actual
		// child view.
		MainActivityTest.settleUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
		return picker;
	}

	/** Taps the row of the person named name. */
	static void tap(ContactListCheckable picker, String name) throws InterruptedException {
		ListView rows = picker.findViewById(R.id.ListView_catalog);
		// The index comes from adapter order. An unknown name gives -1, and the child lookup then
		// finds no view.
		int i = ContactListTest.names(rows).indexOf(name);
		// A ListView holds views only for its on-screen rows, so the child index is the adapter
		// position minus the first visible position; with the first visible row at 0, position 1
		// is child 1.
		rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, i);
		settle(200);
	}

	/** Taps the confirm button and answers the result the picker gives its caller. */
	static ArrayList<String> confirm(ContactListCheckable picker) {
		picker.findViewById(R.id.makesureBtn).performClick();
		ShadowActivity shadow = shadowOf(picker);
		// Asserts that the picker finished with RESULT_OK before reading the result, so a picker
		// that stayed open fails here rather than returning null.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return shadow.getResultIntent().getStringArrayListExtra("result");
	}

	/**
	 * The lists are copied into ArrayLists because putStringArrayListExtra takes an ArrayList,
	 * while callers pass List.of values.
	 */
	static Intent pickerIntent(boolean single, List<String> selected, List<String> hidden) {
		Intent intent = new Intent().putExtra(ContactListCheckable.PARAM_PICKTYPE, ContactListCheckable.PICKTYPE_WF)
				.putExtra(ContactListCheckable.PARAM_SINGLE, single);
		intent.putStringArrayListExtra(ContactListCheckable.PARAM_SELECTED, new ArrayList<>(selected));
		intent.putStringArrayListExtra(ContactListCheckable.PARAM_REMOVED, new ArrayList<>(hidden));
		return intent;
	}

	@Test
	public void picksSeveralKeepingThePreselectedThroughARefreshAndLeavingOutTheHidden() throws Exception {
		logIn("zhangwei@weldatix.example");
		ContactListCheckable picker = open(pickerIntent(false, List.of(LINA), List.of(ME)));
		assertEquals(List.of("李娜", "王强"), ContactListTest.names(picker.findViewById(R.id.ListView_catalog)));
		assertEquals("确定(1)", ((Button) picker.findViewById(R.id.makesureBtn)).getText().toString());
		ListView rows = picker.findViewById(R.id.ListView_catalog);
		Object before = rows.getAdapter();
		picker.findViewById(R.id.refreshButton).performClick(); // the preselected stays ticked once
		// Comparing adapter identity detects the new adapter the refresh installs; the count
		// staying at 1 afterwards shows the preselected person is not counted twice.
		MainActivityTest.settleUntil(() -> rows.getAdapter() != before);
		assertEquals("确定(1)", ((Button) picker.findViewById(R.id.makesureBtn)).getText().toString());
		tap(picker, "王强");
		assertEquals("确定(2)", ((Button) picker.findViewById(R.id.makesureBtn)).getText().toString());
		// Each returned entry has the form id;id;display name, in list order.
		assertEquals(List.of(LINA + ";" + LINA + ";李娜", WANG + ";" + WANG + ";王强"), confirm(picker));
	}

	@Test
	public void singlePickKeepsTheLastTappedAndATapOnTheStripTakesItOut() throws Exception {
		logIn("zhangwei@weldatix.example");
		ContactListCheckable picker = open(pickerIntent(true, List.of(), List.of()));
		tap(picker, "李娜");
		tap(picker, "王强");
		ImgcheckedLayout strip = picker.findViewById(R.id.imgList);
		assertEquals(1, strip.getChildCount());
		// The strip child's tag is a ViewHolder, and its touxiang view's tag is the CheckedImg,
		// which carries the shown name.
		CheckedImg shown = (CheckedImg) ((CheckedImgAdapter.ViewHolder) strip.getChildAt(0).getTag()).touxiang.getTag();
		assertEquals("王强", shown.name);
		// Tapping the strip entry unticks that person, so the count drops to 0 and confirm returns
		// an empty list.
		strip.getChildAt(0).performClick();
		assertEquals("确定(0)", ((Button) picker.findViewById(R.id.makesureBtn)).getText().toString());
		assertEquals(List.of(), confirm(picker));
	}
}
