/*
 * Starts registration of a new account from an e-mail address. A tap on the register button checks
 * that the field is not empty, shows a loading dialog and calls the login-or-register request with
 * mode 1 on a background thread. On success it opens the verification screen with the address and
 * state 1. On failure it stores the server description in mDescription and posts MSG_ERROR, and
 * mHandler shows the matching toast on the main thread.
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

/**
 * @function 新用户注册
 */
public class RegisterActivity extends CommonBaseActivity {
	// 控件
	private Button mBtn_return, mBtn_zhuce;
	private EditText mEdit_mail;

	// 异常描述
	private String mDescription;

	private Dialog mDialog;

	// Handler
	// 一般出错
	private final int MSG_ERROR = 1;
	// 邮箱为空
	private final int MSG_ERROR_NULL = 2;
	// 不能为空
	private final String MSG_BUNENGWEIKONG = "不能为空!";

	/**
	 * Turns posted codes into toasts on the main thread. The worker thread writes mDescription
	 * before it sends MSG_ERROR.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ERROR:
				// A null result, or one with no description, arrives here as null or empty text
				// and is replaced by a generic unknown-error message.
				if (mDescription == null || mDescription.equals("")) {
					mDescription = "未知错误!";
				}
				MyApplication.toastMiddleShort(mDescription);
				break;
			case MSG_ERROR_NULL:
				MyApplication.toastMiddleShort(MSG_BUNENGWEIKONG);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		initView();
	}

	private void initView() {
		mBtn_return = (Button) findViewById(R.id.btn_return);
		mBtn_zhuce = (Button) findViewById(R.id.btn_zhuce);
		mEdit_mail = (EditText) findViewById(R.id.mailaddress);

		// 注册
		mBtn_zhuce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String mail = mEdit_mail.getText().toString();
				// Only an empty field is rejected here; the address format is not checked, so
				// input such as "abc" is still sent.
				if (mail != null && !"".equals(mail)) {
					mDialog = new LoadingBlack(RegisterActivity.this,
							R.style.DialogBlack, "正在加载中...");
					mDialog.show();
					new Thread(new Runnable() {

						@Override
						public void run() {
							// 用户注册
							IResult<String> result = CommconLoginandRegister.LoginOrRegister(RegisterActivity.this, mail, 1);
							// The dialog is dismissed before the result is examined, so it closes
							// on both success and failure.
							mDialog.dismiss();
							if (result != null && result.isResult()) {
								// 跳转-->验证码页面
								Intent i = new Intent(RegisterActivity.this,
										VerificationActivity.class);
								i.putExtra("mail", mail);
								// 1为注册
								i.putExtra("state", 1);
								startActivity(i);
							} else {
								mDescription = result != null ? result.getDescription() : null;
								mHandler.sendEmptyMessage(MSG_ERROR);
							}
						}
					}).start();
				} else {
					LogUtil.w("注册的邮箱不能为空");
					// Empty input is logged as a warning and shown as a "cannot be empty" toast,
					// and no request is sent.
					mHandler.sendEmptyMessage(MSG_ERROR_NULL);
				}
			}
		});

		// 返回按钮
		mBtn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("用户注册");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户注册");
		MobclickAgent.onPause(this);
	}

}
