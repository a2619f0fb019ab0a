/*
 * Tests for the contact list reached from the main screen's application tab. openContactList logs
 * in, taps the fourth toolbar cell and then the contacts tile, and builds a ContactList from the
 * intent the main activity started. names reads display names in adapter order, and column reads
 * one stored field of a person through the content provider. The tests cover the first-run order,
 * the side-bar jump, the initials search and the SMS invite. They then cover refresh syncing
 * against the test server, including a later change to a server card.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.ContactAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.ui.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactListTest extends AppTestBase {

	static final String LINA = "p1000000-0000-0000-0000-000000000002";

	/** Logs user in, taps the application tab's contacts tile and waits for the list. */
	static ContactList openContactList(String user) throws Exception {
		MainActivity main = MainActivityTest.logInToMain(user);
		((GridView) main.findViewById(R.id.main_toolbar_gv)).getChildAt(3).performClick();
		ApplicationActivity page = (ApplicationActivity) main.getLocalActivityManager().getCurrentActivity();
		page.findViewById(R.id.module_iamge2).performClick();
		// The contact list is started from the main activity's context, so its intent is read from
		// main's shadow rather than from the embedded page's.
		Intent started = shadowOf(main).getNextStartedActivity();
		ContactList list = Robolectric.buildActivity(ContactList.class, started).setup().get();
		ListView rows = list.findViewById(R.id.ListView_catalog);
		MainActivityTest.settleUntil(() -> rows.getAdapter() != null);
		return list;
	}

	static List<String> names(ListView rows) {
		List<String> names = new ArrayList<>();
		// The cast assumes a ContactAdapter set directly on the list, with no header wrapper, and
		// PersonSimpleInfo items.
		ContactAdapter adapter = (ContactAdapter) rows.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((PersonSimpleInfo) adapter.getItem(i)).getCnName());
		return names;
	}

	/** Waits until the list shows count rows. */
	static void waitForRows(ListView rows, int count) throws InterruptedException {
		// Compares the adapter count rather than the child count, so the wait does not depend on
		// layout.
		MainActivityTest.settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
	}

	@Test
	public void firstRunListsTheBundledPeopleByPinyinWithSideBarSearchAndInvite() throws Exception {
		ContactList list = openContactList("zhangwei@weldatix.example");
		ListView rows = list.findViewById(R.id.ListView_catalog);
		assertEquals(List.of("李娜", "王强", "张伟"), names(rows)); // l, w, z
		rows.layout(0, 0, 480, 800);
		SideBar bar = list.findViewById(R.id.sideBar);
		// The bar is 28 × 18 = 504 px high, which gives 28 slots of 18 px each.
		bar.layout(0, 0, 24, 28 * 18); // 18 pixels a letter
		long now = SystemClock.uptimeMillis();
		// The touch y is 23 × 18 + 9 = 423, the middle of slot 23 counting from 0. The list then
		// selects position 1, the first name under W.
		bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 23 * 18 + 9, 0)); // "W"
		assertEquals(1, rows.getSelectedItemPosition());
		((EditText) list.findViewById(R.id.searchText)).setText("zw"); // the initials of 张伟
		assertEquals(List.of("张伟"), names(rows));
		((EditText) list.findViewById(R.id.searchText)).setText("");
		// Clearing the search text brings back all three people.
		assertEquals(3, names(rows).size());
		list.findViewById(R.id.btn_yaoqing).performClick(); // invite by SMS
		Intent invite = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, invite.getAction());
		assertEquals(list.getString(R.string.sms_download), invite.getStringExtra("sms_body"));
	}

	@Test
	public void refreshSyncsThePeopleChangedSinceTheLastSync() throws Exception {
		ContactList list = openContactList("zhangwei@weldatix.example");
		ListView rows = list.findViewById(R.id.ListView_catalog);
		list.findViewById(R.id.refreshButton1).performClick();
		waitForRows(rows, 5); // the bundled snapshot is older than every card on the server
		assertEquals(List.of("李娜", "孙丽", "王强", "周浩", "张伟"), names(rows));
		// After the sync, the person's stored row carries the phone number taken from the server's
		// card.
		assertEquals("13800000002", column(LINA, "mphone"));

		// Changes the server's copy of the second user entry. The next refresh must store the new
		// position in the local zhiwei column, and the wait below polls for it.
		server.contacts.users.get(1).getAsJsonObject().addProperty("Position", "工程师");
		list.findViewById(R.id.refreshButton1).performClick();
		MainActivityTest.settleUntil(() -> "工程师".equals(column(LINA, "zhiwei")));
		assertEquals("工程师", column(LINA, "zhiwei"));
	}

	/** A column of the person's row in mycontact, as the logged-in user keeps it. */
	static String column(String id, String column) {
		// The query filters by contact_id and by belongId equal to the current user's contact id,
		// because each logged-in user keeps their own rows. Try-with-resources closes the cursor.
		try (Cursor c = MyApplication.nowApplication.getContentResolver().query(MobileProvider.CONTACT_URI, null,
				"contact_id=? and belongId=?", new String[] { id, MyApplication.mContactId }, null)) {
			// Returns null when no row matches. Only the first matching row is read.
			return c.moveToNext() ? c.getString(c.getColumnIndex(column)) : null;
		}
	}
}
