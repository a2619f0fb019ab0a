/*
 * Shows a list of department names that are held in one ';'-separated string, first read from the
 * 'names' extra, and lets the user add and remove rows. Each row is inflated from
 * delete_department_item, and its delete area gets a listener that is given the name and the row
 * view. New names arrive through onActivityResult for request code 10. They are checked against
 * the current string for duplicates, appended to it, and given a row. Cancel and confirm are
 * passed to separate listener classes that take this activity.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class EditDepartmentActivity extends BaseActivity {
	private RelativeLayout cancelLayout;
	private RelativeLayout confirmLayout;
	private RelativeLayout addDepartmentLayout;
	/**
	 * Department names joined with ';', such as 'A;B'. onActivityResult checks new names against
	 * this string for duplicates and appends to it.
	 */
	String names;
	final int requestCodeAdd = 10;// 添加编辑部门
	private LayoutInflater inflater;
	private final int resultOk = 1;
	LinearLayout listLayout;
	private final int requestCodeOther = 2;
	Dialog dialog;

	Handler handler = new EditDepartmentHandler(this);

	/**
	 * Adds a row with the name and a delete area. Null or empty names are ignored, so callers can
	 * pass input they have not checked.
	 */
	private void addDepartmentItem(String department) {
		if (department != null && !"".equals(department)) {
			View item = inflater.inflate(R.layout.delete_department_item, null);
			TextView name = (TextView) item.findViewById(R.id.text_name);
			RelativeLayout delete = (RelativeLayout) item
					.findViewById(R.id.rel_delete);

			name.setText(department);
			delete.setOnClickListener(new DeleteDepartmentListener(this,
					department, item));

			listLayout.addView(item);
		}
	}

	private void initViews() {
		cancelLayout = (RelativeLayout) findViewById(R.id.rel_cancel);
		confirmLayout = (RelativeLayout) findViewById(R.id.rel_common_confirm);
		addDepartmentLayout = (RelativeLayout) findViewById(R.id.rel_adddepartment);
		listLayout = (LinearLayout) findViewById(R.id.lly_lists);

		addDepartmentLayout.setOnClickListener(new AddDepartmentClickListener(this));
		cancelLayout.setOnClickListener(new CancelClickListener(this));
		confirmLayout.setOnClickListener(new ConfirmClickListener3(this));
	}

	private void loadDepartments() {

		// A null 'names' extra leaves the list empty. Empty pieces from the split are skipped, so
		// 'A;;B' gives two rows.
		if (names != null) {
			String[] departments = names.split(";");

			for (int i = 0; i < departments.length; i++) {
				String department = departments[i];
				if (department != null && !"".equals(department)) {
					View item = inflater.inflate(R.layout.delete_department_item, null);
					TextView name = (TextView) item.findViewById(R.id.text_name);
					RelativeLayout delete = (RelativeLayout) item.findViewById(R.id.rel_delete);

					name.setText(department);
					// Rows built here get DeleteNameListener, while rows added later through
					// addDepartmentItem get DeleteDepartmentListener.
					delete.setOnClickListener(new DeleteNameListener(this, department, item));

					listLayout.addView(item);
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case requestCodeAdd:// 添加编辑部门
			if (resultCode == Activity.RESULT_OK) {
				// data is read without a null check, so a RESULT_OK return must carry an Intent.
				String name = data.getStringExtra("name");
				if (name != null && !"".equals(name)) {
					// Duplicates are found by an exact match after splitting. With names 'A;B',
					// adding 'B' shows the already-exists message, while adding 'C' makes 'A;B;C'.
					// When names is null or empty, the new name becomes the whole string, so no
					// leading ';' is written.
					if (names != null && !"".equals(names)) {
						if (Arrays.asList(names.split(";")).contains(name)) {
							MyApplication.getInstance().showMessage("添加的部门已经存在!");
						} else {
							names += ";" + name;
							addDepartmentItem(name);
						}
					} else {
						names = name;
						addDepartmentItem(name);
					}
				} else {
					MyApplication.getInstance().showMessage("部门名称不能为空!");
				}
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_department);
		// This is read before loadDepartments runs, and inflater is set first too, because both
		// row builders inflate with it.
		names = getIntent().getStringExtra("names");
		inflater = LayoutInflater.from(this);

		// 加载控件
		initViews();
		// 加载部门名称
		loadDepartments();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Umeng analytics page timing: onPageEnd here pairs with onPageStart in onResume under the
	 * same page name.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 事件统计
		MobclickAgent.onPageEnd("编辑部门");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 事件统计
		MobclickAgent.onPageStart("编辑部门");
		MobclickAgent.onResume(this);
	}

}
