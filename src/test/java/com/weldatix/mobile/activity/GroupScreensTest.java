/*
 * Tests the group management screens against the server fixture held by AppTestBase, whose
 * org.groups JSON records are read back after each action. The helpers share one flow. manage()
 * opens the group list and waits for it to load, and shown() turns its rows into names. details()
 * logs a user in, taps the group's row on that list and builds the details screen from the intent
 * the list started. picked() builds the result strings the contact picker hands back. The tests
 * cover listing, creating by name or from a department, owner edits, an empty pick, a member
 * leaving and an administrator stepping down.
 */
package com.weldatix.mobile.activity;

import static com.weldatix.mobile.activity.ContactListCheckableTest.LINA;
import static com.weldatix.mobile.activity.ContactListCheckableTest.ME;
import static com.weldatix.mobile.activity.ContactListCheckableTest.WANG;
import static com.weldatix.mobile.activity.DepartmentScreensTest.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;
import com.weldatix.mobile.entity.GroupManageListEntity;
import com.weldatix.mobile.entity.OrgTreeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GroupScreensTest extends AppTestBase {

	static final String GROUP = "f1000000-0000-0000-0000-000000000001";
	/**
	 * This is the second person in the department fixture below. The Members arrays on the server
	 * are compared against it.
	 */
	static final String ZHOU = "p1000000-0000-0000-0000-000000000008";

	/**
	 * Scans the server's groups for a matching Name and returns null when none matches. The
	 * closing test relies on that null to show the group was deleted.
	 */
	JsonObject group(String name) {
		for (JsonElement g : server.org.groups)
			if (name.equals(g.getAsJsonObject().get("Name").getAsString()))
				return g.getAsJsonObject();
		return null;
	}

	/** The group list of the user logged in, as the manage screen shows it: header tags and group names. */
	static GroupManageActivity manage() throws InterruptedException {
		GroupManageActivity page = Robolectric.buildActivity(GroupManageActivity.class).setup().get();
		// Loading is asynchronous, so this keeps settling until the activity's loaded flag is
		// true, and allItems is filled before any caller reads it.
		MainActivityTest.settleUntil(() -> page.loaded);
		return page;
	}

	static List<String> shown(GroupManageActivity page) {
		List<String> rows = new ArrayList<>();
		// Header rows have a null name, so their ID is listed instead. That is how MANAGER_IS_ME
		// and JOIN_IS_ME appear among the group names.
		for (GroupManageEntity g : page.allItems)
			rows.add(g.getName() == null ? g.getID() : g.getName());
		return rows;
	}

	/** The group's details as user sees them, opened from the manage screen as it does. */
	static GroupDetailsActivity details(String user) throws Exception {
		ContactListCheckableTest.logIn(user);
		GroupManageActivity list = manage();
		// The row is found by name rather than by a fixed position, because the headers put the
		// group at different positions for different users.
		int i = shown(list).indexOf("研发交流");
		ListView rows = list.findViewById(R.id.lv_group_list);
		// Clicking the row view built from the adapter makes the list start the details screen.
		// That intent is then replayed, so the details screen gets exactly the extras the list
		// sends.
		rowsOf(rows).getView(i, null, rows).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(GroupDetailsActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(GroupDetailsActivity.class, open).setup().get();
	}

	/**
	 * Each id becomes the picker's result form, the id three times joined by semicolons. For
	 * example, picked("a") gives ["a;a;a"], and picked() with no ids gives an empty list.
	 */
	static ArrayList<String> picked(String... ids) {
		ArrayList<String> result = new ArrayList<>();
		for (String id : ids)
			result.add(id + ";" + id + ";" + id);
		return result;
	}

	@Test
	public void myGroupsAreListedAsManagedOrJoined() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		GroupManageActivity page = manage();
		// The groups this user manages follow the MANAGER_IS_ME tag and joined ones follow
		// JOIN_IS_ME. For this user the joined section is empty.
		assertEquals(List.of("MANAGER_IS_ME", "研发交流", "管理层", "JOIN_IS_ME"), shown(page));
		ListView rows = page.findViewById(R.id.lv_group_list);
		// Position 1 is the first group after the header. It shows its member count with a 人
		// suffix and no lock, while the group at position 2 shows the lock icon.
		View row = rowsOf(rows).getView(1, null, rows);
		assertEquals("4人", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.iv_lock_img).getVisibility());
		assertEquals(View.VISIBLE, rowsOf(rows).getView(2, null, rows).findViewById(R.id.iv_lock_img).getVisibility());
		assertEquals(View.GONE, rowsOf(rows).getView(3, null, rows).findViewById(R.id.myjoin).getVisibility());

		// Adding a group first shows an in-page chooser. The organisation option then starts the
		// department picker.
		page.findViewById(R.id.rl_add_group).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_new_select_dialog).getVisibility());
		page.findViewById(R.id.rl_new_org).performClick();
		assertEquals(SelectAllDepartmentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Logging in again switches the user, and a fresh manage() reloads the list. The same
		// group now appears under the joined tag.
		ContactListCheckableTest.logIn("wangqiang@weldatix.example");
		assertEquals(List.of("MANAGER_IS_ME", "JOIN_IS_ME", "研发交流"), shown(manage()));
	}

	@Test
	public void aNewGroupIsCreatedWithItsNameSecrecyAndMembers() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		GroupNewActivity page = Robolectric.buildActivity(GroupNewActivity.class).setup().get();
		// Next with no name must toast and leave the button enabled, so the user can try again.
		page.findViewById(R.id.btn_nextstep).performClick();
		idle();
		assertEquals("群组名称不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(page.findViewById(R.id.btn_nextstep).isEnabled());

		page.findViewById(R.id.rl_groupname).performClick();
		Intent name = shadowOf(page).getNextStartedActivity();
		assertEquals(GroupAddName.class.getName(), name.getComponent().getClassName());
		// Hands back the name screen's result under the key GroupAddName returns, as if the name
		// had been typed there.
		shadowOf(page).receiveResult(name, Activity.RESULT_OK, new Intent().putExtra("groupName", "新品小组"));
		((EditText) page.findViewById(R.id.ed_descrption)).setText("新品试制");
		// Turning secrecy on reveals the extra options. Choosing rl_all_secret is what the server
		// later records as GType 1.
		page.findViewById(R.id.rl_setscert_group).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_hideitem).getVisibility());
		page.findViewById(R.id.rl_all_secret).performClick();

		// Before anyone is picked, position 0 of the grid is the add tile.
		GridView grid = page.findViewById(R.id.gv_people);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_head).performClick(); // the add tile
		Intent pick = shadowOf(page).getNextStartedActivity();
		assertEquals(ContactListCheckable.class.getName(), pick.getComponent().getClassName());
		// Two picked people plus the add tile make three tiles once idle() has run.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked(LINA, WANG)));
		idle();
		assertEquals(3, grid.getAdapter().getCount());
		page.findViewById(R.id.btn_nextstep).performClick();
		// Creation finishes only after the server call, so the test waits for isFinishing before
		// reading the stored group.
		MainActivityTest.settleUntil(page::isFinishing);
		assertEquals(GroupNewHandler.RESULT_CREATED, shadowOf(page).getResultCode());
		JsonObject created = group("新品小组");
		assertEquals("新品试制", created.get("Description").getAsString());
		assertEquals("1", created.get("GType").getAsString());
		// The creator's id comes first in Members, followed by the picked people in the order they
		// were picked.
		assertEquals("[\"" + ME + "\",\"" + LINA + "\",\"" + WANG + "\"]", created.get("Members").toString());
	}

	@Test
	public void aGroupByDepartmentStartsWithItsPeopleLeavingMeOut() throws Exception {
		ContactListCheckableTest.logIn("lina@weldatix.example");
		OrgTreeEntity dept = new OrgTreeEntity();
		dept.setOrgName("研发部");
		// The department lists the logged-in user LINA beside one other person. The screen must
		// leave the creator out of its member tiles.
		dept.setDirectPersonsIDList(List.of(LINA, "p1000000-0000-0000-0000-000000000008"));
		GroupNewActivity page = Robolectric.buildActivity(GroupNewActivity.class,
				new Intent().putExtra("CREATE_BY_ORG", true).putExtra("ORG_OBJECT", dept)).setup().get();
		assertEquals("研发部", ((TextView) page.findViewById(R.id.tv_groupname)).getText().toString());
		assertEquals(2, page.memberItems.size()); // 周浩 and the add tile
		page.findViewById(R.id.btn_nextstep).performClick();
		MainActivityTest.settleUntil(page::isFinishing);
		// On the server the creator still heads Members, even though the tiles left them out. A
		// group made from a department is stored with GType 0.
		assertEquals("[\"" + LINA + "\",\"" + ZHOU + "\"]", group("研发部").get("Members").toString());
		assertEquals("0", group("研发部").get("GType").getAsString());
	}

	@Test
	public void theOwnerRemovesAndAddsMembersSavesTheDescriptionAndClosesTheGroup() throws Exception {
		GroupDetailsActivity page = details("zhangwei@weldatix.example");
		assertEquals("研发交流", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// Because the owner opened the screen, the action row offers to close the group, unlike
		// the member and administrator cases in the last test.
		assertEquals("关闭群组", ((TextView) page.findViewById(R.id.tv_edit)).getText().toString());
		assertFalse(((CheckBox) page.findViewById(R.id.cb_secret)).isChecked());
		TableLayout table = page.findViewById(R.id.im_groupedit_people_table);
		// Slots are numbered from 1. Slot 2 holds WANG, who is the one deleted next.
		assertEquals("王强", ((TextView) table.findViewById(R.id.people_name2)).getText().toString());
		assertEquals(View.INVISIBLE, table.findViewById(R.id.people_delete4).getVisibility()); // myself

		table.findViewById(R.id.people_delete2).performClick();
		// Removal goes through the server, and the entity's member list shrinks from four to three
		// only once the answer arrives.
		MainActivityTest.settleUntil(() -> page.groupEntity.getGmembers().size() == 3);
		assertEquals("[\"" + ME + "\",\"" + LINA + "\",\"" + ZHOU + "\"]", group("研发交流").get("Members").toString());

		table.findViewById(R.id.people_touxiang4).performClick(); // the add slot after three members
		Intent pick = shadowOf(page).getNextStartedActivity();
		assertEquals(ContactListCheckable.class.getName(), pick.getComponent().getClassName());
		// Adding WANG back and one more id raises the count to five, both in the entity and on the
		// server.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked(WANG, "p1000000-0000-0000-0000-000000000007")));
		MainActivityTest.settleUntil(() -> page.groupEntity.getGmembers().size() == 5);
		assertEquals(5, group("研发交流").getAsJsonArray("Members").size());

		((EditText) page.findViewById(R.id.ed_description)).setText("每周技术分享");
		page.findViewById(R.id.rl_set_secret_group).performClick(); // secret now, fully by default
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_hideitem).getVisibility());
		page.findViewById(R.id.btn_send).performClick();
		// The only sign that the save worked is the toast, so the test waits for its text before
		// reading the server record.
		MainActivityTest.settleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("每周技术分享", group("研发交流").get("Description").getAsString());
		assertEquals("1", group("研发交流").get("GType").getAsString());

		page.findViewById(R.id.rl_close_group).performClick();
		MainActivityTest.settleUntil(page::isFinishing);
		// group() returns null once the server has deleted the record. The result intent reports
		// opType 3 for closing.
		assertEquals(null, group("研发交流"));
		assertEquals(3, shadowOf(page).getResultIntent().getIntExtra("opType", 0));
	}

	@Test
	public void thePickerConfirmedWithNobodyAddsNoMember() throws Exception {
		GroupDetailsActivity page = details("zhangwei@weldatix.example");
		TableLayout table = page.findViewById(R.id.im_groupedit_people_table);
		table.findViewById(R.id.people_touxiang5).performClick(); // the add slot after four members
		Intent pick = shadowOf(page).getNextStartedActivity();
		// An empty list is what confirming the picker with nobody ticked returns.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked()));
		// There is no state change to wait for, so a fixed settle gives any server call time to
		// happen before the count is checked.
		settle(300);
		assertFalse(page.isFinishing());
		// The count is still the four members the group started with.
		assertEquals(4, group("研发交流").getAsJsonArray("Members").size());
	}

	@Test
	public void aMemberSeesTheSecrecyLeavesAndAnAdministratorStepsDown() throws Exception {
		group("研发交流").addProperty("GType", "2"); // rb_secret in GroupNewActivity
		GroupDetailsActivity member = details("wangqiang@weldatix.example");
		// With GType 2, a member sees the name-only secrecy text and gets the leave action. The
		// description is disabled and the save button is hidden.
		assertEquals("保密群组：只显示名称", ((TextView) member.findViewById(R.id.tv_group_jurisdiction)).getText().toString());
		assertEquals("退出群组", ((TextView) member.findViewById(R.id.tv_edit)).getText().toString());
		assertFalse(member.findViewById(R.id.ed_description).isEnabled());
		assertEquals(View.INVISIBLE, member.findViewById(R.id.btn_send).getVisibility());
		member.findViewById(R.id.rl_close_group).performClick();
		MainActivityTest.settleUntil(member::isFinishing);
		// Leaving removes this member's id from Members and returns RESULT_OK.
		assertFalse(group("研发交流").getAsJsonArray("Members").toString().contains(WANG));
		assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());

		// details() logs in again, and this time the same group is shown to LINA, whose action row
		// offers to revoke administrator rights.
		GroupDetailsActivity admin = details("lina@weldatix.example");
		assertEquals("撤销管理员", ((TextView) admin.findViewById(R.id.tv_edit)).getText().toString());
		admin.findViewById(R.id.rl_close_group).performClick();
		MainActivityTest.settleUntil(admin::isFinishing);
		// Stepping down leaves the Admins array empty and reports opType 2.
		assertEquals("[]", group("研发交流").getAsJsonArray("Admins").toString());
		assertEquals(2, shadowOf(admin).getResultIntent().getIntExtra("opType", 0));
	}
}
