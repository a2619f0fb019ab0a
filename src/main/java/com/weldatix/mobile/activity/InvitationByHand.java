/*
 * Lets the user enter people to invite by hand, starting with two blank rows and adding more on
 * demand. Each row's fields are stored in rows and its checkbox in checkBoxes at the matching
 * index, which collectDepartments and onActivityResult depend on. Clicks on return, confirm and
 * add go to one ByHandClickListener. Invitation and contact sync each run on a new thread with a
 * progress dialog shown first. isValidContact checks a string as an email when it has an "@" and
 * as a phone number otherwise.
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
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.DepartmentEntity;
import com.weldatix.mobile.entity.InvitationEditextEntity;
import com.weldatix.mobile.entity.InvitationPersonEntity;
import com.weldatix.mobile.entity.InviteResultEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InvitationByHand extends BaseActivity {

	LinearLayout memberLayout;
	LinearLayout memberLayoutTwo;
	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;
	private RelativeLayout addContactsLayout;
	private ByHandClickListener clickListener;
	private List<InvitationPersonEntity> persons;
	private List<InvitationPersonEntity> pendingPersons;
	private LayoutInflater inflater;
	/**
	 * One EditText[4] per row: name, number, department name, department id.
	 */
	List<EditText[]> rows;
	List<InvitationPersonEntity> invitees;
	CommonResult<List<CommonResult<InviteResultEntity>>> result;
	private List<DepartmentEntity> departmentList;
	List<CheckBox> checkBoxes;
	boolean hasPending;

	private final int modeAdd = 1;
	private final int modeEdit = 2;
	final int maxMembers = 50;
	final int requestSelectDepartment = 10;
	/**
	 * Row that a returned department is written into and that collectDepartments skips.
	 */
	int selectedIndex = 0;
	/**
	 * Read from the "type_from" intent extra, 1 when absent.
	 */
	int fromType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitationbyhand);
		initViews();
	}

	public void initViews() {
		// Every list must exist before addDefaultRows, which appends to rows and checkBoxes.
		fromType = getIntent().getIntExtra("type_from", 1);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		clickListener = new ByHandClickListener(this);
		rows = new ArrayList<EditText[]>();
		departmentList = new ArrayList<DepartmentEntity>();
		persons = new ArrayList<InvitationPersonEntity>();
		pendingPersons = new ArrayList<InvitationPersonEntity>();
		memberLayout = (LinearLayout) findViewById(R.id.ll_member);
		memberLayoutTwo = (LinearLayout) findViewById(R.id.ll_member_two);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(clickListener);
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		confirmLayout.setOnClickListener(clickListener);
		addContactsLayout = (RelativeLayout) findViewById(R.id.rl_addcontacts);
		addContactsLayout.setOnClickListener(clickListener);
		checkBoxes = new ArrayList<CheckBox>();
		invitees = new ArrayList<InvitationPersonEntity>();
		// Assigned here although declared further down the class; collectDepartments needs it
		// non-null.
		selectedDepartments = new ArrayList<DepartmentEntity>();

		addDefaultRows();
	}

	public boolean isValidContact(String data) {
		boolean isValidContact = false;
		// Any "@" selects the email pattern, so an address-like string is never tested as a phone
		// number.
		if (data.contains("@")) {
			try {
				Pattern emailPattern = Pattern.compile("^[a-z0-9A-Z](?:[-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
				Matcher emailMatcher = emailPattern.matcher(data);
				isValidContact = emailMatcher.matches();
			}
			catch (Exception e) {
			}
		}
		else {
			try {
				// matches() tests the whole string, so an 11-digit mobile form or a landline of
				// the form 0dd-dddddddd or 0ddd-ddddddd passes. For example "0123-1234567" matches
				// 0\d{3}-\d{7}.
				Pattern phonePattern = Pattern.compile("^(((13[0-9])|(15([0-3]|[5-9]))|(18[0,5-9])|177|182|170)\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
				Matcher phoneMatcher = phonePattern.matcher(data);
				isValidContact = phoneMatcher.matches();
			}
			catch (Exception e) {
			}
		}

		// Stays false on no match or on any exception while matching.
		return isValidContact;
	}

	public void syncContacts() {
		showProgressDialog("正在更新通讯录!", true);
		// Contact sync runs in ByHandSyncRunnable on a new thread after the dialog is shown.
		new Thread(new ByHandSyncRunnable(this)).start();
	}

	public void startInvite() {
		showProgressDialog("正在执行邀请操作", false);
		new Thread(new ByHandInviteRunnable(this)).start();
	}

	Handler handler = new ByHandHandler(this);

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		case requestSelectDepartment: {
			if (RESULT_OK == resultCode) {
				DepartmentEntity departmentEntity = (DepartmentEntity) data.getSerializableExtra("selectData");

				// The "selectData" entity fills the department name and id fields of the selected
				// row and sets its checkbox from the principal flag.
				rows.get(selectedIndex)[2].setText(departmentEntity.getName());
				rows.get(selectedIndex)[3].setText(departmentEntity.getId());
				checkBoxes.get(selectedIndex).setChecked(departmentEntity.isPrincipal());
			}
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private List<DepartmentEntity> selectedDepartments;

	/**
	 * Gathers every checked row except selectedIndex as a principal department into the shared
	 * selectedDepartments list. The list is cleared on each call, so an earlier returned reference
	 * changes too.
	 */
	final List<DepartmentEntity> collectDepartments() {
		selectedDepartments.clear();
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
			selectedDepartments.add(entity);
		}
		return selectedDepartments;
	}

	public void addDefaultRows() {
		// Always builds exactly two blank rows in memberLayout.
		for (int i = 0; i < 2; i++) {
			View view = inflater.inflate(R.layout.invitebyhand_item, null);
			View topLinear = view.findViewById(R.id.v_toplinear);
			RelativeLayout deleteIcon = (RelativeLayout) view.findViewById(R.id.rl_delete_icon);
			EditText nameEdit = (EditText) view.findViewById(R.id.ed_name);
			final EditText numberEdit = (EditText) view.findViewById(R.id.ed_number);
			final EditText departEdit = (EditText) view.findViewById(R.id.ed_depart);
			final EditText departmentIdEdit = (EditText) view.findViewById(R.id.ed_department_id);
			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checked);
			RelativeLayout selectDepartment = (RelativeLayout) view.findViewById(R.id.rl_select_department);

			final EditText[] fields = new EditText[4];
			fields[0] = nameEdit;
			fields[1] = numberEdit;
			fields[2] = departEdit;
			fields[3] = departmentIdEdit;
			checkBoxes.add(checkBox);

			// Wraps this row's number field for the focus listener.
			final InvitationEditextEntity entity = new InvitationEditextEntity();
			entity.setEdtext(numberEdit);

			selectDepartment.setOnClickListener(
					new ByHandDefaultSelectDepartmentClickListener(this, departEdit, nameEdit, departmentIdEdit, checkBox));

			numberEdit.setOnFocusChangeListener(new ByHandDefaultNumberFocusChangeListener(this, numberEdit, entity));
			rows.add(fields);
			// the first row hides its top divider
			if (i == 0) {
				topLinear.setVisibility(View.GONE);
			}

			deleteIcon.setOnClickListener(
					new ByHandDefaultDeleteMemberClickListener(this, view, numberEdit, fields, checkBox));

			memberLayout.addView(view);
		}
	}

	/**
	 * A user-added row goes into memberLayoutTwo, and its entries follow the default rows in rows
	 * and checkBoxes.
	 */
	public void addMemberRow() {
		final View view = inflater.inflate(R.layout.invitebyhand_item, null);

		RelativeLayout deleteIcon = (RelativeLayout) view.findViewById(R.id.rl_delete_icon);
		final EditText numberEdit = (EditText) view.findViewById(R.id.ed_number);
		final EditText nameEdit = (EditText) view.findViewById(R.id.ed_name);
		final EditText departEdit = (EditText) view.findViewById(R.id.ed_depart);
		final EditText departmentIdEdit = (EditText) view.findViewById(R.id.ed_department_id);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checked);
		RelativeLayout selectDepartment = (RelativeLayout) view.findViewById(R.id.rl_select_department);

		final EditText[] fields = new EditText[4];
		fields[0] = nameEdit;
		fields[1] = numberEdit;
		fields[2] = departEdit;
		fields[3] = departmentIdEdit;
		checkBoxes.add(checkBox);

		final InvitationEditextEntity entity = new InvitationEditextEntity();
		entity.setEdtext(numberEdit);

		numberEdit.setOnFocusChangeListener(new ByHandAddedNumberFocusChangeListener(this, numberEdit, entity));

		selectDepartment.setOnClickListener(
				new ByHandAddedSelectDepartmentClickListener(this, departEdit, nameEdit, departmentIdEdit, checkBox));
		rows.add(fields);
		deleteIcon.setOnClickListener(
				new ByHandAddedDeleteMemberClickListener(this, view, numberEdit, fields, checkBox));
		memberLayoutTwo.addView(view);
	}
}
