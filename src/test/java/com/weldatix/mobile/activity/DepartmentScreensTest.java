/*
 * Tests for the department screens against the test server's organisation seed. account and
 * department find the seeded account, and a department in it by name, in the server's JSON, so a
 * test can check what a screen's request changed there. texts, rowsOf and rows read shown names
 * from plain layouts and from list adapters, unwrapping the pull-to-refresh header. The tests walk
 * the tree picker, the no-department choice, creating and renaming a department, refusing empty or
 * taken names, the local name-list editor, the department-and-manager picker, and groups and
 * managers at registration. call drives the organisation service directly to check the tree's
 * order, depths and counts.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.ConfigReader;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.OrgTreeListEntity;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.DepartmentEntity;
import com.weldatix.mobile.entity.OrgTreeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DepartmentScreensTest extends AppTestBase {

	static final String ACCOUNT = "a1000000-0000-0000-0000-000000000001";
	static final String SALES = "d1000000-0000-0000-0000-000000000003";

	JsonObject account() {
		// Scans the seed's accounts for the one whose ID is ACCOUNT. It returns null when none
		// matches, and department would then throw on the null.
		for (JsonElement a : server.org.seed.getAsJsonArray("accounts"))
			if (ACCOUNT.equals(a.getAsJsonObject().get("ID").getAsString()))
				return a.getAsJsonObject();
		return null;
	}

	JsonObject department(String name) {
		// Returns the first department whose Name matches exactly, or null when none does.
		for (JsonElement d : account().getAsJsonArray("departments"))
			if (name.equals(d.getAsJsonObject().get("Name").getAsString()))
				return d.getAsJsonObject();
		return null;
	}

	static List<String> texts(LinearLayout list, int id) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString().trim());
		return names;
	}

	/** The list's own adapter, without the pull-to-refresh header's wrapper. */
	static Adapter rowsOf(ListView list) {
		Adapter adapter = list.getAdapter();
		// A HeaderViewListAdapter counts the header among its rows. The wrapped adapter's
		// positions start at the first real row, which is what rows and the position lookups below
		// rely on.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The names the list shows, in its order. */
	static List<String> rows(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rowsOf(list).getCount(); i++)
			names.add(((TextView) rowsOf(list).getView(i, null, list).findViewById(R.id.tv_orgname)).getText().toString().trim());
		return names;
	}

	@Test
	public void theTreeOpensOnTheRootsDepartmentsAndHandsBackTheOnePicked() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		OrganizationSelectDepartmentActivity page = Robolectric.buildActivity(OrganizationSelectDepartmentActivity.class,
				new Intent().putExtra("is_single", true)).setup().get();
		ListView list = page.findViewById(R.id.lv_org);
		MainActivityTest.settleUntil(() -> list.getAdapter() != null);
		assertEquals(List.of("总经办", "研发部", "销售部"), rows(list));
		assertEquals(List.of("焊达科技有限公司"), texts(page.findViewById(R.id.ll_sc_org_linear), R.id.tv_orgname));
		// The cache key appends the current user id and time zone to "org_json_string", so each
		// user and zone keeps its own copy.
		String suffix = MyApplication.getInstance().getCurrentUserId() + MyApplication.getInstance().getTimeZone();
		assertNotNull(ConfigReader.readStringArray("org_json_string" + suffix)); // kept for the next opening

		// Position 2 of the unwrapped adapter is the third listed department.
		View sales = rowsOf(list).getView(2, null, list);
		sales.findViewById(R.id.rl_select_img).performClick();
		settle(200);
		// Picking a department reveals the confirm bar. Confirming finishes with that department's
		// name under "departmentname".
		assertEquals(View.VISIBLE, page.findViewById(R.id.rlyt_contactchecked_confirm).getVisibility());
		page.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("销售部", shadowOf(page).getResultIntent().getStringExtra("departmentname"));
	}

	@Test
	public void noDepartmentIsHandedBackAsAnEmptyName() throws Exception {
		ContactListCheckableTest.logIn("lina@weldatix.example");
		OrganizationToDepartmentActivity page = Robolectric.buildActivity(OrganizationToDepartmentActivity.class).setup().get();
		assertEquals("焊达科技有限公司", ((TextView) page.findViewById(R.id.tv_account)).getText().toString());
		page.findViewById(R.id.rl_select_department).performClick();
		Intent tree = shadowOf(page).getNextStartedActivity();
		// Only the start of the tree picker is checked here; its result is never fed back.
		assertEquals(OrganizationSelectDepartmentActivity.class.getName(), tree.getComponent().getClassName());

		// Choosing no department and confirming hands back an empty string as the name, not a
		// missing extra.
		page.findViewById(R.id.rl_no_select_department).performClick();
		page.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		assertTrue(page.isFinishing());
		assertEquals("", shadowOf(page).getResultIntent().getStringExtra("departmentname"));
	}

	@Test
	public void aDepartmentIsCreatedUnderTheParentPickedAndRenamed() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		OrgAddOrEditActivity page = Robolectric.buildActivity(OrgAddOrEditActivity.class).setup().get();
		ListView orgs = page.findViewById(R.id.lv_orgs);
		MainActivityTest.settleUntil(() -> orgs.getAdapter() != null);
		// The click passes no row view, so the page must act on the position alone.
		orgs.performItemClick(null, 3, 3); // 销售部 as the parent
		((EditText) page.findViewById(R.id.et_title)).setText(" 华东销售 ");
		page.findViewById(R.id.btn_submit).performClick();
		MainActivityTest.settleUntil(page::isFinishing);
		// The spaces around the typed title are gone in the returned name.
		assertEquals("华东销售", shadowOf(page).getResultIntent().getStringExtra("name"));
		JsonObject east = department("华东销售");
		// The new department's ParentID in the server seed is SALES.
		assertEquals(SALES, east.get("ParentID").getAsString());

		OrgAddOrEditActivity edit = Robolectric.buildActivity(OrgAddOrEditActivity.class,
				new Intent().putExtra("orgID", east.get("ID").getAsString()).putExtra("orgName", "\t\t华东销售")).setup().get();
		assertEquals("编辑部门", ((TextView) edit.findViewById(R.id.tv_subject)).getText().toString());
		assertEquals("华东销售", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
		((EditText) edit.findViewById(R.id.et_title)).setText("华东区");
		edit.findViewById(R.id.btn_submit).performClick();
		MainActivityTest.settleUntil(edit::isFinishing);
		// The rename updates the same seed object east, which is read again after the page
		// finishes.
		assertEquals("华东区", east.get("Name").getAsString());
	}

	@Test
	public void anEmptyOrTakenNameIsRefused() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		OrgAddOrEditActivity page = Robolectric.buildActivity(OrgAddOrEditActivity.class).setup().get();
		ListView orgs = page.findViewById(R.id.lv_orgs);
		MainActivityTest.settleUntil(() -> orgs.getAdapter() != null);
		// An empty title is submitted first; the department count at the end shows that neither
		// submit added anything.
		page.findViewById(R.id.btn_submit).performClick();
		idle();
		((EditText) page.findViewById(R.id.et_title)).setText("研发部"); // a sibling under the root has it
		page.findViewById(R.id.btn_submit).performClick();
		MainActivityTest.settleUntil(() -> "部门名称已存在!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("部门名称已存在!", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// Still the three seeded departments: the refused name created nothing on the server.
		assertEquals(3, account().getAsJsonArray("departments").size());
	}

	@Test
	public void theLocalNamesAreAddedOnceAndDeleted() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		EditDepartmentActivity page = Robolectric.buildActivity(EditDepartmentActivity.class,
				new Intent().putExtra("names", "生产部;;质检部")).setup().get();
		LinearLayout list = page.findViewById(R.id.lly_lists);
		assertEquals(List.of("生产部", "质检部"), texts(list, R.id.text_name));

		page.findViewById(R.id.rel_adddepartment).performClick();
		Intent add = shadowOf(page).getNextStartedActivity();
		assertEquals(OrgAddOrEditActivity.class.getName(), add.getComponent().getClassName());
		shadowOf(page).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("name", "采购部"));
		// Both results answer the same request. The first adds a name; the second repeats an
		// existing one and only raises the toast.
		shadowOf(page).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("name", "质检部"));
		idle();
		assertEquals("添加的部门已经存在!", ShadowToast.getTextOfLatestToast());

		list.getChildAt(0).findViewById(R.id.rel_delete).performClick();
		idle();
		// Deleting the first row keeps the order of the rest, with the added name last.
		assertEquals(List.of("质检部", "采购部"), texts(list, R.id.text_name));
		page.findViewById(R.id.rel_common_confirm).performClick();
		// Confirm joins the remaining names with ';' in shown order.
		assertEquals("质检部;采购部", shadowOf(page).getResultIntent().getStringExtra("names"));
	}

	@Test
	public void aColleaguePicksMyDepartmentAsItsManagerAndASecondManagerIsRefused() throws Exception {
		ContactListCheckableTest.logIn("lina@weldatix.example");
		DepartmentEntity mine = new DepartmentEntity();
		mine.setId(SALES);
		Intent start = new Intent().putExtra("selectData", mine);
		// The start extra carries only the SALES id. The screen ticks that row, which is row 3
		// after the account row and two departments.
		ImproveOrganizationActivity page = Robolectric.buildActivity(ImproveOrganizationActivity.class, start).setup().get();
		LinearLayout list = page.findViewById(R.id.lly_lists);
		MainActivityTest.settleUntil(() -> list.getChildCount() > 0);
		assertEquals(List.of("焊达科技有限公司", "总经办", "研发部", "销售部"), texts(list, R.id.text_name));
		assertTrue(((CheckBox) list.getChildAt(3).findViewById(R.id.cb_cheked)).isChecked());

		list.getChildAt(2).findViewById(R.id.rel_department_name).performClick(); // 研发部 instead
		// Choosing another department moves the single tick away from SALES.
		assertFalse(((CheckBox) list.getChildAt(3).findViewById(R.id.cb_cheked)).isChecked());
		((CheckBox) list.getChildAt(2).findViewById(R.id.check_fzr)).setChecked(true);
		page.findViewById(R.id.rel_common_confirm).performClick();
		DepartmentEntity picked = (DepartmentEntity) shadowOf(page).getResultIntent().getSerializableExtra("selectData");
		assertEquals("研发部", picked.getName());
		assertTrue(picked.isPrincipal());

		// with the contact given, the choice is sent to the server as my department
		com.weldatix.mobile.entity.ContactDepartmentEntity me = new com.weldatix.mobile.entity.ContactDepartmentEntity();
		me.setContactId(ContactListCheckableTest.LINA);
		me.setContactDepartment("研发部");
		// With selectData_contacts, confirming sends the choice to the server, which the seed's
		// ManagerID then shows.
		ImproveOrganizationActivity update = Robolectric.buildActivity(ImproveOrganizationActivity.class,
				new Intent().putExtra("selectData_contacts", me)).setup().get();
		LinearLayout rows = update.findViewById(R.id.lly_lists);
		MainActivityTest.settleUntil(() -> rows.getChildCount() > 0);
		((CheckBox) rows.getChildAt(2).findViewById(R.id.check_fzr)).setChecked(true);
		update.findViewById(R.id.rel_common_confirm).performClick();
		MainActivityTest.settleUntil(update::isFinishing);
		assertEquals(ContactListCheckableTest.LINA, department("研发部").get("ManagerID").getAsString());

		ContactListCheckableTest.logIn("zhouhao@weldatix.example"); // also in 研发部
		// A second person in the same department now tries to become its manager.
		me.setContactId("p1000000-0000-0000-0000-000000000008");
		ImproveOrganizationActivity second = Robolectric.buildActivity(ImproveOrganizationActivity.class,
				new Intent().putExtra("selectData_contacts", me)).setup().get();
		LinearLayout again = second.findViewById(R.id.lly_lists);
		MainActivityTest.settleUntil(() -> again.getChildCount() > 0);
		CheckBox manager = again.getChildAt(2).findViewById(R.id.check_fzr);
		assertFalse(manager.isEnabled()); // 已有负责人 (李娜)
		assertEquals("已有负责人 (李娜)", ((TextView) again.getChildAt(2).findViewById(R.id.text_fzr)).getText().toString());
		// The box is disabled, but setChecked still ticks it in code, so the server's refusal is
		// what keeps the page open.
		manager.setChecked(true);
		second.findViewById(R.id.rel_common_confirm).performClick();
		MainActivityTest.settleUntil(() -> "该部门已有负责人!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
	}

	@Test
	public void theManagerBoxIsTickedOnlyOnMyOwnDepartment() throws Exception {
		ContactListCheckableTest.logIn("lina@weldatix.example");
		DepartmentEntity mine = new DepartmentEntity();
		mine.setId(SALES);
		// The principal flag ticks the manager box on the SALES row. Moving to another department
		// clears it, so the result is not principal.
		mine.setPrincipal(true);
		ImproveOrganizationActivity page = Robolectric.buildActivity(ImproveOrganizationActivity.class,
				new Intent().putExtra("selectData", mine)).setup().get();
		LinearLayout list = page.findViewById(R.id.lly_lists);
		MainActivityTest.settleUntil(() -> list.getChildCount() > 0);
		assertTrue(((CheckBox) list.getChildAt(3).findViewById(R.id.check_fzr)).isChecked());
		list.getChildAt(2).findViewById(R.id.rel_department_name).performClick(); // 研发部 instead
		page.findViewById(R.id.rel_common_confirm).performClick();
		DepartmentEntity picked = (DepartmentEntity) shadowOf(page).getResultIntent().getSerializableExtra("selectData");
		assertEquals("研发部", picked.getName());
		assertFalse(picked.isPrincipal());
	}

	@Test
	public void oneDepartmentOpensANewGroupOfItsPeople() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		SelectAllDepartmentActivity page = Robolectric.buildActivity(SelectAllDepartmentActivity.class).setup().get();
		ListView list = page.findViewById(R.id.my_department_list);
		MainActivityTest.settleUntil(() -> list.getAdapter() != null);
		assertEquals(List.of("总经办", "研发部", "销售部"), rows(list));
		rowsOf(list).getView(1, null, list).findViewById(R.id.rl_select_department).performClick();
		page.findViewById(R.id.rl_add_group).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(GroupNewActivity.class.getName(), next.getComponent().getClassName());
		// The chosen department travels to GroupNewActivity under "ORG_OBJECT", with the ids of
		// the people directly in it.
		OrgTreeEntity dept = (OrgTreeEntity) next.getSerializableExtra("ORG_OBJECT");
		assertEquals("研发部", dept.getOrgName());
		assertEquals(List.of(ContactListCheckableTest.LINA, "p1000000-0000-0000-0000-000000000008"), dept.getDirectPersonsIDList());
	}

	@Test
	public void atRegistrationEachDepartmentGetsAGroupThenManagersAreSet() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		SelectAllDepartmentActivity page = Robolectric.buildActivity(SelectAllDepartmentActivity.class,
				new Intent().putExtra("is_from_register", true)).setup().get();
		ListView list = page.findViewById(R.id.my_department_list);
		MainActivityTest.settleUntil(() -> list.getAdapter() != null);
		rowsOf(list).getView(0, null, list).findViewById(R.id.rl_select_img).performClick(); // 总经办 left out
		page.findViewById(R.id.rl_add_group).performClick();
		MainActivityTest.settleUntil(page::isFinishing);
		assertEquals(SetCenterManagerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		List<String> groups = new ArrayList<>();
		// Each group becomes its name followed by its member count. The list covers every group
		// the server holds, not only the ones made here.
		for (JsonElement g : server.org.groups)
			groups.add(g.getAsJsonObject().get("Name").getAsString() + g.getAsJsonObject().getAsJsonArray("Members").size());
		assertEquals(List.of("研发交流4", "管理层2", "研发部3", "销售部3"), groups); // owner plus the department's two

		SetCenterManagerActivity managers = Robolectric.buildActivity(SetCenterManagerActivity.class).setup().get();
		EditText message = managers.findViewById(R.id.ed_message);
		// The invitation text names the logged-in user.
		assertEquals("张伟邀请您成为企业的管理员，共同管理企业的组织和成员。", message.getText().toString());
		GridView grid = managers.findViewById(R.id.mgv_contacts);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_head).performClick(); // the add tile
		shadowOf(managers).receiveResult(shadowOf(managers).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("result", new ArrayList<>())); // nobody picked
		idle();
		// An empty pick leaves only the add tile in the grid.
		assertEquals(1, grid.getAdapter().getCount()); // the add tile is back
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_head).performClick();
		Intent pick = shadowOf(managers).getNextStartedActivity();
		assertEquals(ContactListCheckable.class.getName(), pick.getComponent().getClassName());
		// The result entry uses the picker's id;id;name form.
		ArrayList<String> picked = new ArrayList<>(List.of(ContactListCheckableTest.LINA + ";" + ContactListCheckableTest.LINA + ";李娜"));
		shadowOf(managers).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
		idle();
		managers.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		MainActivityTest.settleUntil(managers::isFinishing);
		// Confirming adds LINA to the account's Admins; the check only looks for her id in the
		// array's JSON text.
		assertTrue(account().getAsJsonArray("Admins").toString().contains(ContactListCheckableTest.LINA));
	}

	CommonResult<Object> call(Method method, String... keysAndValues) throws Exception {
		JSONObject params = new JSONObject();
		// Builds params from alternating key/value pairs. An odd count makes the last key's value
		// read past the end and throw.
		for (int i = 0; i < keysAndValues.length; i += 2)
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		return ApiProcess.callCommon(Service.OrgServiceHttp, method, params, String.class);
	}

	@Test
	public void departmentTreeRules() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		// For AddOrg, the result's entity is the new department's id, which the next call uses as
		// the parent.
		String east = (String) call(Method.AddOrg, "ParentOrgID", SALES, "OrgName", "华东").getEntity();
		String shanghai = (String) call(Method.AddOrg, "ParentOrgID", east, "OrgName", "上海").getEntity();
		// Moves ME into the new lowest department as its manager, so the counts below shift one
		// person down the tree.
		assertTrue(call(Method.UpdateMyDepartment, "ContactID", ContactListCheckableTest.ME, "OrgID", shanghai, "IsManager", "true").isResult());

		CommonResult<OrgTreeListEntity> tree = LoadOrgTreeTask.load();
		List<String> order = new ArrayList<>();
		for (OrgTreeEntity org : tree.getEntity().getOrgTreeTimeLine())
			order.add(org.getDeepth() + org.getOrgName() + org.getPersonsNumber());
		// depth first, each with the people in it and below it: 张伟 moved to 上海
		assertEquals(List.of("0焊达科技有限公司5", "1总经办0", "1研发部2", "1销售部3", "2华东1", "3上海1"), order);
		OrgTreeEntity root = tree.getEntity().getOrgTreeTimeLine().get(0), sh = tree.getEntity().getOrgTreeTimeLine().get(5);
		assertEquals("00000000-0000-0000-0000-000000000000", root.getParentOrgID());
		assertEquals(east, sh.getParentOrgID());
		// Only ME sits directly in the moved-to department, and the principal name comes from the
		// manager flag set above.
		assertEquals(List.of(ContactListCheckableTest.ME), sh.getDirectPersonsIDList());
		assertEquals("张伟", sh.getPrincipalName());
		// Entry 4 is the middle department, and its only direct child is the new lowest one.
		assertEquals(List.of(shanghai), tree.getEntity().getOrgTreeTimeLine().get(4).getDirectLowerOrgID());
		assertEquals(3, tree.getEntity().getFullOrgDic().get(3).getTotalPersons());
	}
}
