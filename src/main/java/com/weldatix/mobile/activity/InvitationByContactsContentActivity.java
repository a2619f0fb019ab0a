/*
 * Lets the user review and edit a list of people to invite. Each person is a row with name,
 * number, department and department id fields and a principal checkbox. Rows come from a
 * serialized list in the intent and from rows the user adds. Both ways push the row's fields into
 * rows and its checkbox into checkBoxes at the same index, and confirm and onActivityResult rely
 * on that pairing. Confirm validates the rows, turns them back into persons and runs the
 * invitation on a new thread. A department returned under requestSelectDepartment is written into
 * the row at selectedIndex.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.DepartmentEntity;
import com.weldatix.mobile.entity.InvitationPersonEntity;
import com.weldatix.mobile.entity.InviteResultEntity;
import com.weldatix.mobile.entity.PositionEntity;
import com.weldatix.mobile.tool.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InvitationByContactsContentActivity extends BaseActivity implements View.OnClickListener {

	private LayoutInflater inflater;

	LinearLayout memberLayout;
	private LinearLayout memberLayoutTwo;
	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;
	private RelativeLayout addContactsLayout;
	List<InvitationPersonEntity> persons;
	/**
	 * One EditText[4] per row, in the order name, number, department name, department id; index i
	 * here pairs with checkBoxes index i.
	 */
	List<EditText[]> rows;
	List<CheckBox> checkBoxes;
	private List<DepartmentEntity> departments;
	CommonResult<List<CommonResult<InviteResultEntity>>> result;
	List<PositionEntity> positions;
	CommonResult<List<PositionEntity>> positionResult;
	boolean hasPending;

	private final int modeAdd = 1;
	private final int modeEdit = 2;
	private final int modeDelete = 3;
	final int requestSelectDepartment = 10;
	public static String inviteListKey = "invitelist";
	private final int maxMembers = 50;
	/**
	 * Row that onActivityResult fills with the chosen department and that collectDepartments
	 * leaves out.
	 */
	int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitationbyhand);
		initViews();
		// Prefilled rows are built only when the intent carried a non-empty list; otherwise the
		// screen starts with no rows.
		if (persons != null && persons.size() > 0) {
			populateMembers();
		}
	}

	private void initViews() {
		// getSerializableExtra returns null when the extra is absent, so persons may be null here.
		persons = (List<InvitationPersonEntity>) getIntent().getSerializableExtra(inviteListKey);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		memberLayout = (LinearLayout) findViewById(R.id.ll_member);
		memberLayoutTwo = (LinearLayout) findViewById(R.id.ll_member_two);
		addContactsLayout = (RelativeLayout) findViewById(R.id.rl_addcontacts);
		addContactsLayout.setOnClickListener(this);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(this);
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		confirmLayout.setOnClickListener(this);
		// Created after persons is read; populateMembers and addMemberRow only append to these
		// lists.
		rows = new ArrayList<EditText[]>();
		checkBoxes = new ArrayList<CheckBox>();
		departments = new ArrayList<DepartmentEntity>();

	}

	private void populateMembers() {
		// Only the views are cleared; rows and checkBoxes keep growing, so their indexes follow
		// the order in which rows were created.
		memberLayout.removeAllViews();
		for (int i = 0; i < persons.size(); i++) {
			View view = inflater.inflate(R.layout.invitebyhand_item, null);

			EditText nameEdit = (EditText) view.findViewById(R.id.ed_name);
			EditText departEdit = (EditText) view.findViewById(R.id.ed_depart);
			EditText numberEdit = (EditText) view.findViewById(R.id.ed_number);
			EditText departmentIdEdit = (EditText) view.findViewById(R.id.ed_department_id);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checked);

			// The array order differs from the lookup order above: index 1 is the number and index
			// 2 the department name, as every reader of rows expects.
			EditText[] fields = new EditText[4];
			fields[0] = nameEdit;
			fields[1] = numberEdit;
			fields[2] = departEdit;
			fields[3] = departmentIdEdit;

			RelativeLayout deleteIcon = (RelativeLayout) view.findViewById(R.id.rl_delete_icon);
			RelativeLayout selectDepartment = (RelativeLayout) view.findViewById(R.id.rl_select_department);

			InvitationPersonEntity entity = persons.get(i);
			// A null name or number shows as empty text; the department fields start blank until
			// one is picked.
			nameEdit.setText(entity.getName() != null ? entity.getName() : "");
			numberEdit.setText(entity.getNumber() != null ? entity.getNumber() : "");
			rows.add(fields);
			checkBoxes.add(checkBox);

			selectDepartment.setOnClickListener(
					new ContactsSelectDepartmentClickListener(this, departEdit, departmentIdEdit, nameEdit, checkBox));
			numberEdit.setOnFocusChangeListener(new ContactsNumberFocusChangeListener(this, numberEdit));
			deleteIcon.setOnClickListener(new ContactsDeleteMemberClickListener(this, view, fields, checkBox));

			memberLayout.addView(view);
		}
	}

	/**
	 * Same row layout as populateMembers, but placed in memberLayoutTwo; its entries land after
	 * the prefilled ones in rows and checkBoxes.
	 */
	private void addMemberRow() {
		final View view = inflater.inflate(R.layout.invitebyhand_item, null);

		RelativeLayout deleteIcon = (RelativeLayout) view.findViewById(R.id.rl_delete_icon);
		final EditText numberEdit = (EditText) view.findViewById(R.id.ed_number);
		final EditText nameEdit = (EditText) view.findViewById(R.id.ed_name);
		EditText departEdit = (EditText) view.findViewById(R.id.ed_depart);
		final EditText departmentIdEdit = (EditText) view.findViewById(R.id.ed_department_id);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checked);
		RelativeLayout selectDepartment = (RelativeLayout) view.findViewById(R.id.rl_select_department);

		final EditText[] fields = new EditText[4];
		fields[0] = nameEdit;
		fields[1] = numberEdit;
		fields[2] = departEdit;
		fields[3] = departmentIdEdit;

		rows.add(fields);
		checkBoxes.add(checkBox);

		selectDepartment.setOnClickListener(
				new ContactsAddedSelectDepartmentClickListener(this, departEdit, departmentIdEdit, nameEdit, checkBox));

		numberEdit.setOnFocusChangeListener(new ContactsAddedNumberFocusChangeListener(this, numberEdit));

		deleteIcon.setOnClickListener(new ContactsAddedDeleteMemberClickListener(this, view, fields, checkBox));
		memberLayoutTwo.addView(view);
	}

	/**
	 * Builds the principal departments of every row except selectedIndex, in the shared
	 * departments list, which is cleared on each call. Example: three rows with rows 1 and 2
	 * checked and selectedIndex 2 return one entity built from row 1.
	 */
	final List<DepartmentEntity> collectDepartments() {
		departments.clear();
		for (int i = 0; i < rows.size(); i++) {
			String name = rows.get(i)[0].getText().toString();
			String department = rows.get(i)[2].getText().toString();
			String departmentId = rows.get(i)[3].getText().toString();
			boolean principal = checkBoxes.get(i).isChecked() ? true : false;
			if (i == selectedIndex || !principal) {
				continue;
			}

			DepartmentEntity entity = new DepartmentEntity();
			entity.setId(departmentId);
			entity.setName(department);
			entity.setPrincipal(principal);
			entity.setPrincipalName(name);
			departments.add(entity);
		}
		return departments;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.rl_addcontacts:
			addMemberRow();
			break;
		case R.id.rlyt_contactchecked_confirm:
			// persons is rebuilt from scratch from the current rows, so a toast and return partway
			// through leaves it holding only the rows before the failing one.
			persons.clear();
			for (int i = 0; i < rows.size(); i++) {
				InvitationPersonEntity entity = new InvitationPersonEntity();
				String name = rows.get(i)[0].getText().toString();
				String number = rows.get(i)[1].getText().toString();
				String department = rows.get(i)[2].getText().toString();
				String departmentId = rows.get(i)[3].getText().toString();
				// The stored flag is the inverse of the checkbox: a checked (principal) row is
				// saved with position false.
				boolean positon = !checkBoxes.get(i).isChecked();
				// A row whose name, number and department are all blank is skipped. The department
				// id is not checked.
				if ((name == null || name.trim().length() == 0) && (number == null || number.trim().length() == 0)
						&& (department == null || department.trim().length() == 0)) {
					continue;
				}
				
				// A partly filled row stops the whole confirm with a toast.
				if (StringUtils.isBlank(name) || StringUtils.isBlank(number) || StringUtils.isBlank(department)) {
					MyApplication.getInstance().showToast("请填写好每个成员的完整信息!");
					return;
				}
				if (!StringUtils.isPhoneNumber(number)) {
					MyApplication.getInstance().showToast("电话号码输入格式错误！");
					return;
				}

				entity.setName(name);
				entity.setNumber(number);
				entity.setPosOrOrgID(departmentId);
				entity.setPosition(positon);
				persons.add(entity);
			}

			// Empty persons after the loop means either no rows exist or every row was blank; each
			// case gets its own toast.
			if (persons.size() == 0) {
				if (rows.size() == 0) {
					MyApplication.getInstance().showToast("请添加至少一个成员!");
					return;
				}
				MyApplication.getInstance().showToast("请填写好每个成员的完整信息!");

				return;
			}

			startInvite();
			break;
		}
	}

	private void startInvite() {
		showProgressDialog("正在执行邀请操作", false);
		// The invitation work runs off the UI thread in ContactsInviteRunnable, which is given
		// this activity.
		new Thread(new ContactsInviteRunnable(this)).start();
	}

	public void syncContacts() {
		showProgressDialog("正在更新通讯录!", true);
		new Thread(new ContactsSyncRunnable(this)).start();
	}

	Handler handler = new ContactsContentHandler(this);

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		// The picker returns its DepartmentEntity under "selectData". Its name and id fill indexes
		// 2 and 3 of the selected row, and its principal flag sets that row's checkbox.
		case requestSelectDepartment: {
			if (resultCode == RESULT_OK) {
				DepartmentEntity entity = (DepartmentEntity) data.getSerializableExtra("selectData");
				rows.get(selectedIndex)[2].setText(entity.getName());
				rows.get(selectedIndex)[3].setText(entity.getId());
				checkBoxes.get(selectedIndex).setChecked(entity.isPrincipal());
			}
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
