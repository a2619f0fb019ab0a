/*
 * Drives the member-invitation screens under Robolectric against the test server from AppTestBase:
 * the choice screen, the by-hand form, the phone-contacts picker, and the screen that completes
 * picked contacts. Each test logs in first. It then fills rows through fill and department, taps
 * confirm, and checks the latest toast, the result code and the invitation the server recorded.
 * That recorded invitation is found by invitation under a key such as "Mail" or "Phone". PhoneBook
 * is registered as the contacts provider in one test, so the picker reads four fixed entries.
 */
package com.weldatix.mobile.activity;

import static com.weldatix.mobile.activity.DepartmentScreensTest.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.DepartmentEntity;
import com.weldatix.mobile.entity.InvitationPersonEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InvitationScreensTest extends AppTestBase {

	/** The phone's address book: names and numbers as the phone keeps them. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes the caller's projection as its columns, so each row's two values
			// fill the first two requested columns whatever they are named; uri, selection, args
			// and sort are ignored, so every query returns the same four rows.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "李娜", "13800000002" });
			cursor.addRow(new Object[] { "钱峰", "13912345678" });
			// The spaced form is kept so the picker has to strip the spaces; the picked number
			// later comes out as "13912345679".
			cursor.addRow(new Object[] { "孙悦", "139 1234 5679" });
			// A five-digit service number that the contacts check refuses, so it is left out of
			// the list.
			cursor.addRow(new Object[] { "快递", "95546" });
			return cursor;
		}

		/**
		 * Only query is used by these tests; the type and write operations return null or zero.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Scans the seed's "invitations" array and returns the first object whose key field, read as a
	 * string, equals number. An object without that field is compared against null, which never
	 * matches, and null comes back when nothing matches. number must be non-null.
	 */
	JsonObject invitation(String key, String number) {
		for (JsonElement i : server.org.seed.getAsJsonArray("invitations"))
			if (number.equals(i.getAsJsonObject().has(key) ? i.getAsJsonObject().get(key).getAsString() : null))
				return i.getAsJsonObject();
		return null;
	}

	/**
	 * Sets only the name and number fields of row i; the department is set through department.
	 */
	static void fill(LinearLayout rows, int i, String name, String number) {
		((EditText) rows.getChildAt(i).findViewById(R.id.ed_name)).setText(name);
		((EditText) rows.getChildAt(i).findViewById(R.id.ed_number)).setText(number);
	}

	/** Picks the department for row i through the department screen the row opens. */
	static void department(Activity page, LinearLayout rows, int i, String id, String name, boolean manager) {
		// The row's department area must start ImproveOrganizationActivity; a DepartmentEntity is
		// then returned as "selectData" with RESULT_OK, which the row shows in its ed_depart
		// field.
		rows.getChildAt(i).findViewById(R.id.rl_select_department).performClick();
		Intent select = shadowOf(page).getNextStartedActivity();
		assertEquals(ImproveOrganizationActivity.class.getName(), select.getComponent().getClassName());
		DepartmentEntity d = new DepartmentEntity();
		d.setId(id);
		d.setName(name);
		// manager becomes the entity's principal flag, sent to the screen as is.
		d.setPrincipal(manager);
		shadowOf(page).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("selectData", d));
	}

	@Test
	public void theChoiceScreenOpensEitherWayAndAtRegistrationGoesOnToTheDepartments() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		InvitationActivity page = Robolectric.buildActivity(InvitationActivity.class).setup().get();
		// Without the "register" extra the next-step button stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.btn_xiayibu).getVisibility());
		page.findViewById(R.id.rl_mobilecontacts).performClick();
		assertEquals(InvitationByContactsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.rl_handinput).performClick();
		assertEquals(InvitationByHand.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// With "register" true, the next-step button leads to SelectAllDepartmentActivity and
		// passes is_from_register on.
		InvitationActivity register = Robolectric.buildActivity(InvitationActivity.class, new Intent().putExtra("register", true)).setup().get();
		register.findViewById(R.id.btn_xiayibu).performClick();
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(SelectAllDepartmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("is_from_register", false));
	}

	@Test
	public void byHandAMalformedOrPartRowIsRefusedAndAnInvitedMailFindsItAtLogin() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		InvitationByHand page = Robolectric.buildActivity(InvitationByHand.class).setup().get();
		LinearLayout rows = page.findViewById(R.id.ll_member);
		// The form starts with two rows in ll_member; added rows go to ll_member_two.
		assertEquals(2, rows.getChildCount());

		fill(rows, 0, "刘洋", "liuyang@weldatix");
		// Row 0 has no department and row 1 is empty, so confirm is refused as incomplete before
		// any format check.
		page.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		idle();
		assertEquals("请填写好每个成员的完整信息!", ShadowToast.getTextOfLatestToast());
		department(page, rows, 0, "d1000000-0000-0000-0000-000000000002", "研发部", false);
		assertEquals("研发部", ((EditText) rows.getChildAt(0).findViewById(R.id.ed_depart)).getText().toString());
		page.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		idle();
		// With the department set, "liuyang@weldatix" still fails because its domain has no
		// dot-separated ending.
		assertEquals("手机号码或邮箱格式错误!", ShadowToast.getTextOfLatestToast());

		((EditText) rows.getChildAt(0).findViewById(R.id.ed_number)).setText("liuyang@weldatix.example");
		fill(rows, 1, "王强", "13800000003"); // already in the company
		department(page, rows, 1, "d1000000-0000-0000-0000-000000000003", "销售部", false);
		page.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		// Waits up to ten seconds for the request to finish and the screen to close.
		MainActivityTest.settleUntil(page::isFinishing);
		// A number already in the company only produces a toast: the screen still finishes with
		// RESULT_OK, and the mail row is recorded under department …0002.
		assertEquals("13800000003 已加入企业", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		JsonObject sent = invitation("Mail", "liuyang@weldatix.example");
		assertEquals("d1000000-0000-0000-0000-000000000002", sent.get("Department").getAsString());

		// Logging in with the invited mail routes that user to CheckInvitationActivity.
		LoginActivity login = LoginActivityTest.logIn("liuyang@weldatix.example", "123456");
		AccountSetupScreensTest.started(login, CheckInvitationActivity.class);
	}

	@Test
	public void byHandAtMostFiftyRowsAndARowIsDeleted() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		InvitationByHand page = Robolectric.buildActivity(InvitationByHand.class).setup().get();
		for (int i = 0; i < 49; i++)
			page.findViewById(R.id.rl_addcontacts).performClick();
		idle();
		// 49 taps add 48 rows; with the two fixed rows that makes 50, so the 49th tap is refused
		// with the limit toast.
		assertEquals(48, ((LinearLayout) page.findViewById(R.id.ll_member_two)).getChildCount());
		assertEquals("最多只能添加50个成员!", ShadowToast.getTextOfLatestToast());
		LinearLayout added = page.findViewById(R.id.ll_member_two);
		added.getChildAt(0).findViewById(R.id.rl_delete_icon).performClick();
		assertEquals(47, added.getChildCount());
		// page.rows counts the fixed rows too: 50 minus the deleted one gives 49, so one more add
		// is allowed again.
		assertEquals(49, page.rows.size());
		page.findViewById(R.id.rl_addcontacts).performClick();
		assertEquals(50, page.rows.size());
	}

	@Test
	public void thePhoneAndMailCheck() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		InvitationByHand page = Robolectric.buildActivity(InvitationByHand.class).setup().get();
		// Accepted: 11-digit mobiles with prefixes 138, 159, 185 and 177, landlines with a hyphen
		// after the area code, and mail addresses.
		for (String ok : new String[] { "13812345678", "15912345678", "18512345678", "17712345678", "010-12345678",
				"0755-1234567", "a.b@x-y.com", "li_na@weldatix.example" })
			assertTrue(ok, page.isValidContact(ok));
		// Refused in order: prefix 128, ten and twelve digits, prefix 154, a landline without its
		// hyphen, no domain ending, a double dot, an empty local part, and a one-letter ending.
		for (String bad : new String[] { "12812345678", "1381234567", "138123456789", "15412345678", "01012345678",
				"liuyang@weldatix", "a..b@x.com", "@x.com", "a@b.c" })
			assertFalse(bad, page.isValidContact(bad));

		// The contacts picker has its own isValidPhone, whose accepted prefixes differ from the
		// by-hand check.
		InvitationByContactsActivity contacts = Robolectric.buildActivity(InvitationByContactsActivity.class).setup().get();
		assertTrue(contacts.isValidPhone("13912345678"));
		assertFalse(contacts.isValidPhone("95546"));
		assertFalse(contacts.isValidPhone("17012345678")); // the contacts check knows no 170
		assertTrue(page.isValidContact("17012345678"));
	}

	@Test
	public void thePhonesContactsAreSplitIntoJoinedAndNotSearchedByPinyinAndPickedToInvite() throws Exception {
		// Registers PhoneBook under the "com.android.contacts" authority so the picker's query
		// reads its four rows.
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		InvitationByContactsActivity page = Robolectric.buildActivity(InvitationByContactsActivity.class).setup().get();
		ListView list = page.findViewById(R.id.lv_contacts_list);
		// The adapter is set only once the contacts have been loaded, so the test waits for it
		// before reading rows.
		MainActivityTest.settleUntil(() -> list.getAdapter() != null);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rowsOf(list).getCount(); i++) {
			InvitationPersonEntity p = (InvitationPersonEntity) rowsOf(list).getItem(i);
			// Header rows carry no name but an id ("already_join", "no_join"), so shown mixes
			// section ids and contact names.
			shown.add(p.getName() == null ? p.getId() : p.getName());
		}
		assertEquals("already_join", shown.get(0));
		// 李娜 is listed under the already-joined header, ahead of the not-joined section.
		assertEquals("李娜", shown.get(1));
		assertEquals("no_join", shown.get(2));
		assertEquals(List.of("孙悦", "钱峰"), shown.subList(3, 5).stream().sorted().toList()); // 快递 is no mobile number

		((EditText) page.findViewById(R.id.et_contactall_search)).setText("SY");
		idle();
		assertEquals(3, rowsOf(list).getCount()); // the two headers and 孙悦
		View row = rowsOf(list).getView(2, null, list);
		assertEquals("孙悦", ((TextView) row.findViewById(R.id.tv_nojoin_name)).getText().toString());
		// Tapping the row checks its box and adds a name chip to llyt_invite_content.
		row.findViewById(R.id.rl_invite_content).performClick();
		assertTrue(((CheckBox) row.findViewById(R.id.cb_cheked)).isChecked());
		LinearLayout chips = page.findViewById(R.id.llyt_invite_content);
		assertEquals("孙悦", ((TextView) chips.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

		page.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		// Confirm opens the completion screen with the checked contacts as "invitelist".
		Intent edit = shadowOf(page).getNextStartedActivity();
		assertEquals(InvitationByContactsContentActivity.class.getName(), edit.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<InvitationPersonEntity> picked = (List<InvitationPersonEntity>) edit.getSerializableExtra("invitelist");
		assertEquals("13912345679", picked.get(0).getNumber()); // stored as "139 1234 5679"
		// A RESULT_OK from the completion screen makes the picker finish as well.
		shadowOf(page).receiveResult(edit, Activity.RESULT_OK, new Intent());
		assertTrue(page.isFinishing());
	}

	@Test
	public void thePickedRowsAreCompletedAndSent() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		ArrayList<InvitationPersonEntity> picked = new ArrayList<>();
		InvitationPersonEntity qian = new InvitationPersonEntity();
		qian.setName("钱峰");
		// Only ten digits, so once a department is set the phone check refuses the row.
		qian.setNumber("1391234567");
		picked.add(qian);
		InvitationByContactsContentActivity page = Robolectric.buildActivity(InvitationByContactsContentActivity.class,
				new Intent().putExtra("invitelist", picked)).setup().get();
		LinearLayout rows = page.findViewById(R.id.ll_member);
		assertEquals("钱峰", ((EditText) rows.getChildAt(0).findViewById(R.id.ed_name)).getText().toString());
		page.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		idle();
		// The missing department is reported before the malformed number.
		assertEquals("请填写好每个成员的完整信息!", ShadowToast.getTextOfLatestToast());
		department(page, rows, 0, "d1000000-0000-0000-0000-000000000003", "销售部", true);
		page.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		idle();
		assertEquals("电话号码输入格式错误！", ShadowToast.getTextOfLatestToast());

		((EditText) rows.getChildAt(0).findViewById(R.id.ed_number)).setText("13912345678");
		page.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		MainActivityTest.settleUntil(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("销售部", page.positions.get(2).getName()); // the positions come with the sync
		// The invitation is recorded under "Phone" with the name and department from the row.
		JsonObject sent = invitation("Phone", "13912345678");
		assertEquals("钱峰", sent.get("Name").getAsString());
		assertEquals("d1000000-0000-0000-0000-000000000003", sent.get("Department").getAsString());
	}
}
