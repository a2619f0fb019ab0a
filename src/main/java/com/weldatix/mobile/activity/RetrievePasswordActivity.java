/*
 * Lets the user ask for a password reset for the account typed into the mail field. The confirm
 * button shows a loading dialog, then calls CommconLoginandRegister.LoginOrRegister with mode 2 on
 * a new thread. The thread reports back to mHandler with a message code, and the handler acts on
 * the main thread. On failure it shows the server's description as a toast. On success it opens
 * VerificationActivity with the address. The click listener and the worker write mMail and
 * mDescription before sending a message, and the handler reads them afterwards.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.ui.LoadingBlack;
import com.umeng.analytics.MobclickAgent;

public class RetrievePasswordActivity extends CommonBaseActivity {

	private EditText mEdit_mail;
	private Button mBtn_confirm;
	private Button mBtn_return;
	private String mMail;
	private String mName;
	private String mDescription;
	private Dialog mDialog;

	/**
	 * Message codes sent to mHandler, so that results from the worker thread reach the UI on the
	 * main thread.
	 */
	private final int MSG_ERROR = 1;
	private final int MSG_ERROR_NULL = 2;
	private final int MSG_VERIFICATION = 3;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrievepassword);

		Intent intent = getIntent();
		// An optional "name" extra pre-fills the field; without it the field starts empty.
		mName = intent.getStringExtra("name");
		initView();
	}

	/**
	 * 找回密码的页面控件初始化
	 */
	private void initView() {

		mBtn_return = (Button) findViewById(R.id.btn_return);
		mBtn_confirm = (Button) findViewById(R.id.btn_queding);

		mEdit_mail = (EditText) findViewById(R.id.mailaddress);

		if (mName != null) {
			mEdit_mail.setText(mName);
		}
		mBtn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mMail = mEdit_mail.getText().toString();
				// An empty field never starts a request; it only shows the "cannot be empty" toast
				// through MSG_ERROR_NULL.
				if (mMail != null && !"".equals(mMail)) {
					mDialog = new LoadingBlack(RetrievePasswordActivity.this, R.style.DialogBlack, "正在加载中...");
					mDialog.show();

					new Thread(new Runnable() {
						public void run() {

							// Mode 2 is the same value later sent to VerificationActivity as
							// "state".
							IResult<String> mReturnResult = CommconLoginandRegister.LoginOrRegister(
									RetrievePasswordActivity.this, mMail, 2);
							mDialog.dismiss();
							if (mReturnResult != null && mReturnResult.isResult()) {
								mHandler.sendEmptyMessage(MSG_VERIFICATION);
							} else {
								// The description is stored before the message is sent so the
								// handler can read it; a null result leaves it null.
								mDescription = mReturnResult != null ? mReturnResult.getDescription() : null;
								mHandler.sendEmptyMessage(MSG_ERROR);
							}
						}
					}).start();
				} else {
					LogUtil.w("找回密码时的邮箱不能为空!");
					mHandler.sendEmptyMessage(MSG_ERROR_NULL);
				}

			}
		});

		mBtn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ERROR:
				// A null or empty description becomes a generic "unknown error" text, so the toast
				// is never blank.
				if (mDescription == null || mDescription.equals("")) {
					mDescription = "未知错误!";
				}

				MyApplication.toastMiddleShort(mDescription);
				break;
			case MSG_ERROR_NULL:
				MyApplication.toastMiddleShort("不能为空!");
				break;

			case MSG_VERIFICATION:
				// This activity is not finished, so returning from verification lands back here
				// with the address still filled in.
				Intent intent_verification = new Intent(RetrievePasswordActivity.this, VerificationActivity.class);
				intent_verification.putExtra("mail", mMail);
				intent_verification.putExtra("state", 2);
				startActivity(intent_verification);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here is paired with page end in onPause, so analytics time only the visible
		// period.
		MobclickAgent.onPageStart("找回密码");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("找回密码");
		MobclickAgent.onPause(this);
	}

}
