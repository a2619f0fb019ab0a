/*
 * Drives the message page and the to-do fragment against the test server from AppTestBase and
 * checks the counts their badges show. The first test logs in and reads the page once its second
 * label holds a count. It then taps each row to check which list screen starts, and opens the
 * approval list to see its notices cleared. The second test hosts FragmentCommission in a bare
 * FragmentActivity and reads its three badges. Both wait through MainActivityTest's helpers and
 * read views through shown, which turns a hidden view into an empty string.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.fragments.FragmentCommission;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyMessageTest extends AppTestBase {

	/**
	 * Returns a TextView's text only while it is visible and an empty string otherwise, so a
	 * hidden badge and a blank one compare the same; the id must name a TextView or the cast
	 * fails.
	 */
	static String shown(Activity a, int id) {
		TextView t = (TextView) a.findViewById(id);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	@Test
	public void showsTheServersCountsAndARowOpensItsListWhichClearsItsNotices() throws Exception {
		MainActivity main = MainActivityTest.logInToMain("zhangwei@weldatix.example");
		MyMessage page = (MyMessage) main.getLocalActivityManager().getCurrentActivity();
		// Waits until the second label holds more than two characters, that is until a bracketed
		// count has been filled in, so the badges are read only after the server's counts arrive.
		MainActivityTest.settleUntil(() -> shown(page, R.id.message_txt2).length() > 2);
		int[] badges = { R.id.message_num1, R.id.message_num2, R.id.message_num4, R.id.message_num5,
				R.id.message_num6, R.id.message_num7 };
		StringBuilder b = new StringBuilder();
		for (int id : badges)
			b.append(shown(page, id)).append(',');
		// Six badges joined with commas: the first four show counts and the last two give empty
		// fields, which leaves the run of commas at the end.
		assertEquals("3,1,2,1,,,", b.toString());
		assertEquals("审批（3）", shown(page, R.id.message_txt1));
		assertEquals("传阅（1）", shown(page, R.id.message_txt2));

		int[] rows = { R.id.message1, R.id.message2, R.id.message3, R.id.message4, R.id.message5, R.id.message6 };
		Class<?>[] lists = { WorkFlowListApprove.class, WorkFlowListReceive.class, MicroMailActivity.class,
				CommunityMyComment.class, CommunityAtme.class, CommunityAtmeComment.class };
		Intent[] started = new Intent[rows.length];
		// Each click is followed at once by reading the next started intent, so intents, rows and
		// expected classes line up by index.
		for (int i = 0; i < rows.length; i++) {
			page.findViewById(rows[i]).performClick();
			started[i] = shadowOf(main).getNextStartedActivity();
			assertEquals(lists[i].getName(), started[i].getComponent().getClassName());
		}
		Robolectric.buildActivity(WorkFlowListApprove.class, started[0]).setup();
		// The list loads after a second's pause, then clears its two notice types, here and on the server.
		MainActivityTest.settleUntil(() -> server.notices.all.size() == 6);
		// The wait above ends when the server holds six notices; the extra 300 ms lets the page
		// update its badges before they are read.
		settle(300);
		assertEquals("", shown(page, R.id.message_num1));
		// Only the first badge clears; the second keeps its count, and the server's notice count
		// is still six after the extra wait.
		assertEquals("1", shown(page, R.id.message_num2));
		assertEquals(6, server.notices.all.size());
	}

	@Test
	public void theToDoFragmentShowsTheApprovalReceivedAndMailCounts() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment goes into the host's content view, and executePendingTransactions runs the
		// commit at once so its views exist before the wait polls them.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentCommission()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		MainActivityTest.settleUntil(() -> shown(host, R.id.message_num3).length() > 0);
		assertEquals("3,1,0", shown(host, R.id.message_num1) + "," + shown(host, R.id.message_num2) + "," + shown(host, R.id.message_num3));
	}
}
