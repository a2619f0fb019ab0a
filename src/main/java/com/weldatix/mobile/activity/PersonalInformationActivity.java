/*
 * Shows the signed-in user's contact details. onCreate wires the views, shows a loading dialog and
 * starts a background thread. That thread looks up the full contact record using the account and
 * passport stored in default shared preferences. It stores the record in mInfo and posts a result
 * code to mHandler, which closes the dialog and then either fills the five text fields or shows a
 * toast and closes the screen. A separate background task records in isSenior whether the user is
 * senior, and values returned by a child screen through onActivityResult overwrite the matching
 * field.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.PersonFullInfo;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.ui.LoadingBlack;
import com.umeng.analytics.MobclickAgent;

/**
 * @function 个人信息页面
 */
public class PersonalInformationActivity extends CommonBaseActivity {

	// 人员对象
	private PersonFullInfo mInfo;
	
	// 是否升级
	// 0标示普通用户，1标示高级用户
	private int isSenior = -1;
	
	// 控件
	private Button mBtn_return;
	private TextView mTxt_name, mTxt_department, mTxt_position,
			mTxt_telephone, mTxt_phone;
	private View mView_name, mView_department, mView_position, mView_telephone,
			mView_phone;

	private Dialog mDialog;

	// Handler
	// 加载完成
	private final int MSG_LOADDONE = 1;
	// view加载初始化
	private final int MSG_WHAT_INIT = 2;
	// 保存成功
	private final int MSG_SAVEDONE = 3;
	// 保存失败
	private final int MSG_SAVEFAIL = 4;
	// 加载失败
	private final int MSG_LOADFAIL = 5;
	/**
	 * Receives the loader thread's result codes on the main thread, because Android allows only
	 * that thread to touch views. The dialog id MSG_WHAT_INIT is shared with showDialog in
	 * onCreate and with onCreateDialog.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOADDONE:
				removeDialog(MSG_WHAT_INIT);

				// The loader thread assigns mInfo before it posts MSG_LOADDONE, so the record is
				// already in place when this case runs.
				if (mInfo != null) {
					mTxt_name.setText(mInfo.getCnName());
					mTxt_department.setText(mInfo.getOrgName());
					mTxt_position.setText(mInfo.getPostion());
					mTxt_telephone.setText(mInfo.getTel());
					mTxt_phone.setText(mInfo.getMPhone());
				}

				break;
			case MSG_SAVEDONE:
				MyApplication.toastMiddleShort(getString(R.string.personalinfo_success));
				break;
			case MSG_SAVEFAIL:
				MyApplication.toastMiddleShort(getString(R.string.personalinfo_fail));
			// Load failure closes the dialog, shows a toast, and finishes the screen 1000 ms later
			// through a runnable posted on this same handler.
			case MSG_LOADFAIL:
				removeDialog(MSG_WHAT_INIT);
				MyApplication
						.toastMiddleShort(getString(R.string.personalinfo_load_fail));
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1000);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalinfo);

		initView();
		
		// The dialog is shown before the loader thread starts, so the MSG_LOADDONE or MSG_LOADFAIL
		// handling always has a dialog to remove.
		showDialog(MSG_WHAT_INIT);
		loadData();
	}

	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sp;
				sp = PreferenceManager.getDefaultSharedPreferences(PersonalInformationActivity.this);
				String account = sp.getString("account", "");
				String passport = sp.getString("passport", "");
				// Runs off the main thread because the lookup blocks. If the preferences are
				// missing, the account and passport fall back to empty strings.
				mInfo = CommonContacts.queryFullContactByUserId(PersonalInformationActivity.this,passport, account, passport);						
				String id = mInfo.getID();
				// A record whose ID is null or empty is reported as MSG_LOADFAIL and is not shown.
				if (id != null && !"".equals(id)) {
					mHandler.sendEmptyMessage(MSG_LOADDONE);
				} else {
					mHandler.sendEmptyMessage(MSG_LOADFAIL);
				}
			}
		}).start();
	}

	/**
	 * Builds the loading dialog the first time showDialog(MSG_WHAT_INIT) is called; any other id
	 * returns null. removeDialog in the handler discards the instance again.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog newDialog = null;
		switch (id) {
		case MSG_WHAT_INIT:
			mDialog = new LoadingBlack(PersonalInformationActivity.this,
					R.style.DialogBlack, "正在加载中...");
			newDialog = mDialog;
			break;
		}

		return newDialog;
	}

	/**
	 * The senior check runs in an AsyncTask so that its call stays off the main thread. isSenior
	 * stays -1 until the task finishes, then becomes 1 or 0.
	 */
	private void initView() {
		// 查询是否为高级用户
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				if(CommconLoginandRegister.IsSenior()){
					isSenior = 1;
				}else{
					isSenior = 0;
				}
				return null;
			}
		}.execute((Object[]) null);
		mBtn_return = (Button) findViewById(R.id.btn_return);

		mView_name = findViewById(R.id.message1);
		mView_department = findViewById(R.id.message2);
		mView_position = findViewById(R.id.message3);
		mView_telephone = findViewById(R.id.message4);
		mView_phone = findViewById(R.id.message5);
		mTxt_name = (TextView) findViewById(R.id.persionalinfo_name_txt);
		mTxt_department = (TextView) findViewById(R.id.persionalinfo_department_txt);
		mTxt_position = (TextView) findViewById(R.id.persionalinfo_position_txt);
		mTxt_telephone = (TextView) findViewById(R.id.persionalinfo_telephone_txt);
		mTxt_phone = (TextView) findViewById(R.id.persionalinfo_phone_txt);

		// 返回按钮
		mBtn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reads the extras "type" and "value". The type picks one of name, department, position,
	 * telephone or phone, and that TextView receives the value. A missing, empty or unknown type,
	 * or any result other than RESULT_OK, leaves the fields unchanged, and the request code is not
	 * checked.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				String type = data.getExtras().getString("type");
				String value = data.getExtras().getString("value");

				if (type != null && !type.equals("")) {
					if (type.equals("name")) {
						mTxt_name.setText(value);
					} else if (type.equals("department")) {
						mTxt_department.setText(value);
					} else if (type.equals("position")) {
						mTxt_position.setText(value);
					} else if (type.equals("telephone")) {
						mTxt_telephone.setText(value);
					} else if (type.equals("phone")) {
						mTxt_phone.setText(value);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same page name as onPageEnd in onPause, so the analytics agent can pair the
		// start and end of each visit.
		MobclickAgent.onPageStart("个人信息");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人信息");
		MobclickAgent.onPause(this);
	}

}
