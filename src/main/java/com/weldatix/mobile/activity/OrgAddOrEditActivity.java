/*
 * Screen for creating or editing one organization unit. It reads an optional ID and name from the
 * intent, switches the heading to edit mode when the ID is present, and prefills the title field.
 * It then starts LoadOrgTreeTask to fetch the organization tree for the list. The submit and
 * return controls are wired to listener objects that receive this activity, and handler is an
 * OrgHandler bound to it.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.OrgAdapter;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.OrgTreeEntity;
import com.weldatix.mobile.entity.OrgTreeListEntity;
import com.weldatix.mobile.tool.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrgAddOrEditActivity extends BaseActivity {

	private RelativeLayout returnLayout;
	private TextView subjectView;
	private TextView focusView;
	EditText titleEdit;
	ListView orgList;
	private final int maxLevel = 1;

	Button submitButton;

	OrgAdapter orgAdapter;

	List<OrgTreeEntity> orgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.position_add_or_edit);
		initViews();

		loadOrgs();
	}

	private void initViews() {
		// Both extras are optional. With no orgID the heading keeps its layout default. A name is
		// trimmed before it prefills the title field, so " Sales " shows as "Sales".
		orgId = getIntent().getStringExtra("orgID");
		orgName = getIntent().getStringExtra("orgName");
		if (orgName != null) {
			orgName = orgName.trim();
		}

		returnLayout = (RelativeLayout) findViewById(R.id.rlyt_return);
		returnLayout.setOnClickListener(new ReturnClickListener3(this));
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new SubmitClickListener3(this));
		subjectView = (TextView) findViewById(R.id.tv_subject);
		if (!StringUtils.isEmpty(orgId)) {
			subjectView.setText("编辑部门");
		}
		focusView = (TextView) findViewById(R.id.tv_getfocus);
		// Focus starts on focusView instead of the title field.
		focusView.requestFocus();
		titleEdit = (EditText) findViewById(R.id.et_title);
		if (!StringUtils.isEmpty(orgName)) {
			titleEdit.setText(orgName);
		}

		orgList = (ListView) findViewById(R.id.lv_orgs);
		// List rows are drawn without dividers.
		orgList.setDividerHeight(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		// The analytics calls run before super here, and onPageEnd and onPageStart stay paired
		// across pause and resume.
		MobclickAgent.onPageEnd("新建或编辑部门");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("新建或编辑部门");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	CommonResult<OrgTreeListEntity> orgResult;

	String orgId;

	String orgName;

	private void loadOrgs() {
		new LoadOrgTreeTask(this).execute();
	}

	Handler handler = new OrgHandler(this);

}
