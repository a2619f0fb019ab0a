/*
 * Shows the signed-in account's name with department choices and passes a department pick back to
 * whoever started this screen. onCreate inflates the layout, then initViews binds the views and
 * attaches one shared DepartmentClickListener to the four clickable layouts. When a screen started
 * with request code 100 returns OK, its "departmentname" extra is copied into this activity's own
 * result and the activity finishes. The choice therefore reaches the caller unchanged, under the
 * same key.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;

public class OrganizationToDepartmentActivity extends Activity {

	private RelativeLayout returnLayout;

	private RelativeLayout selectDepartmentLayout;
	private RelativeLayout noSelectDepartmentLayout;

	private TextView accountText;
	CheckBox checkBox;
	RelativeLayout confirmLayout;
	private DepartmentClickListener clickListener;

	private final int requestCode = 100;

	/**
	 * 初始化所有的View
	 */
	private void initViews() {
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		selectDepartmentLayout = (RelativeLayout) findViewById(R.id.rl_select_department);
		noSelectDepartmentLayout = (RelativeLayout) findViewById(R.id.rl_no_select_department);
		checkBox = (CheckBox) findViewById(R.id.cb_checked);
		accountText = (TextView) findViewById(R.id.tv_account);

		clickListener = new DepartmentClickListener(this);
		selectDepartmentLayout.setOnClickListener(clickListener);
		noSelectDepartmentLayout.setOnClickListener(clickListener);
		confirmLayout.setOnClickListener(clickListener);
		returnLayout.setOnClickListener(clickListener);
		// Needs an account already stored on the application singleton before this screen opens.
		accountText.setText(MyApplication.getInstance().getAccount().getName());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				String extraName = data.getStringExtra("departmentname");
				Intent intent = new Intent();
				intent.putExtra("departmentname", extraName);
				this.setResult(RESULT_OK, intent);
				this.finish();
			}
			break;
		default:
			break;
		}

		// Runs for every request code, after any department name has been passed on.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organizationtoselect);
		// Views can only be found once the layout is set, so initViews must follow setContentView.
		initViews();
	}
}
