/*
 * Final step of the forgotten-password flow. It takes the e-mail and verification code passed in
 * the intent, checks the new password the user typed, and sends all three to the reset request on
 * a background thread. A returned session is saved to default shared preferences, after which the
 * main screen and the background service are started and first-time settings are created for the
 * account. Validation failures are posted as codes to mHandler, which turns each one into a toast
 * on the main thread.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.TBase_Session;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.service.MainService;
import com.weldatix.mobile.ui.LoadingBlack;
import com.umeng.analytics.MobclickAgent;

/**
 * @function 忘记密码重置页面
 */
public class ResetPasswordActivity extends CommonBaseActivity {
	// 参数
	// 邮箱地址
	private String mMail;
	// 验证码
	private String mCode;
	// 返回状态码
	private int mState = -1;
	
	
	// 控件
	private Button mBtn_return, mBtn_confirm;
	private EditText mEdit_newpassword;
	
	private Dialog mDialog;
	
	// Handler
	// 一般出错
	private final int MSG_ERROR = 1;
	// 密码为空
	private final int MSG_ERROR_NULL = 2;
	// 不能为中文
	private final int MSG_ERROR_ZHONGWEN = 3;
	// 两次不一致
	private final int MSG_ERROR_YIZHI = 4;
	// 长度错误
	private final int MSG_ERROR_LENG = 11;
	// 空格错误
	private final int MSG_ERROR_KONGGE = 13;
	/**
	 * Each code maps to one fixed toast. For MSG_ERROR the text is chosen from mState, and any
	 * value not listed, including the initial -1, gives the server-busy message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ERROR:
				String m = null;
				if (mState == 0) {
					m = "验证码已发送!";
				} else if(mState == 1001) {
					m = "账号必须为您的企业邮箱!";
				} else if (mState == 1002) {
					m = "账号必须为您的企业邮箱!";
				} else if (mState == 1003) {
					m = "账号已存在!";
				} else if (mState == 1004) {
					m = "账号不存在!";
				} else if (mState == 1010) {
					m = "该账号不可用于示例协同平台,请与客服联系!";
				} else if (mState == 1011) {
					m = "该账号不可用于示例协同平台,请与客服联系!";
				}else {
					m = "服务器繁忙,请重试!";
				}
				MyApplication.toastMiddleShort(m);
				break;
			case MSG_ERROR_NULL:
				MyApplication.toastMiddleShort("不能为空!");
				break;
			case MSG_ERROR_ZHONGWEN:
				MyApplication.toastMiddleShort("密码不能用中文!");
				break;
			case MSG_ERROR_YIZHI:
				MyApplication.toastMiddleShort("两次密码不一样!");
				break;
			case MSG_ERROR_LENG:
				MyApplication.toastMiddleShort("密码长度只能在8-20个字符之间!");
				break;
			case MSG_ERROR_KONGGE:
				MyApplication.toastMiddleShort("密码不能有空格!");
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword);

		// 获取参数
		Intent intent = getIntent();
		// Both extras are read once here and passed unchanged to the reset request; a missing
		// extra leaves its field null.
		mMail = intent.getStringExtra("mail");
		mCode = intent.getStringExtra("code");
		
		
		initView();
	}

	private void initView() {
		mBtn_return = (Button) findViewById(R.id.btn_return);
		mBtn_confirm = (Button) findViewById(R.id.btn_confirm);
		mEdit_newpassword = (EditText) findViewById(R.id.reset_newpassword);

		// 返回按钮
		mBtn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 确认按钮
		mBtn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String newpassword = mEdit_newpassword.getText()
						.toString();
				// Checks run in this order and stop at the first failure: empty, contains a space,
				// length outside 8 to 20, then any character above code 128. For example, "abc
				// 1234" fails on the space, "abc123" fails on length (6), and a ten-letter
				// password with one accented letter fails the character check.
				if (newpassword != null && !"".equals(newpassword)) {
					// 不包含空格判断
					if(newpassword.indexOf(" ") != -1){
						mHandler.sendEmptyMessage(MSG_ERROR_KONGGE);
					} else {
						// 长度判断
						if(newpassword.length()<8 || newpassword.length()>20){
							mHandler.sendEmptyMessage(MSG_ERROR_LENG);
							return;
						}
						// 不包含中文判断
						for (int i = 0; i < newpassword.length(); i++) {
							// Characters with codes up to and including 128 pass, so ASCII
							// letters, digits and symbols are accepted; anything beyond that, such
							// as Chinese text, is rejected.
							if (newpassword.charAt(i) > 128) {
								mHandler.sendEmptyMessage(MSG_ERROR_ZHONGWEN);
								return;
							}
						}
						mDialog = new LoadingBlack(ResetPasswordActivity.this, R.style.DialogBlack, "正在加载中...");
						mDialog.show();
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// The same password is passed as both of the last two arguments.
								TBase_Session res = CommconLoginandRegister.ResetPassword(ResetPasswordActivity.this, mMail, mCode, newpassword, newpassword);
								mDialog.dismiss();
								// A null session only closes the dialog: no toast is shown and the
								// screen stays open.
								if(res != null){
									//确认成功==》登入
									initLogin(res);
								}
							}
						}).start();
					}
				} else {
					mHandler.sendEmptyMessage(MSG_ERROR_NULL);
				}
			}
		});
	}

	/**
	 * @Description 保存登录信息，进入主页面并开启服务
	 * @param result
	 */
	private void initLogin(TBase_Session result) {
		// 参数
		SharedPreferences sp;
		SharedPreferences.Editor mEditor;
		// All steps run inside one try block, so an exception at any step skips every later step,
		// including starting the service.
		try {
			sp = PreferenceManager.getDefaultSharedPreferences(this);
			mEditor = sp.edit();
			// Other screens read these keys back; PersonalInformationActivity, for example, loads
			// the contact using "account" and "passport".
			mEditor.putString("session", result.getId());
			mEditor.putString("loginid", result.getPassport());
			mEditor.putString("account", result.getAccountID());
			mEditor.putString("passport", result.getPassportID());
			mEditor.putString("version",
					CommonDataHandler.getVersionStr(ResetPasswordActivity.this));
			// commit writes synchronously, so the values are stored before MainActivity starts.
			mEditor.commit();
			Intent iii = new Intent(ResetPasswordActivity.this,
					MainActivity.class);
			startActivity(iii);
			// 只在第一次更新轮询时间和消息通知类别配置
			if (CommonDataHandler.queryConfig("interval", result.getAccountID(),
					result.getPassportID(), "interval").size() < 1) {
				// 给轮询配置的初始化
				CommonDataHandler.addConfig("interval", result.getAccountID(),
						result.getPassportID(), "interval", "1");
				// 消息通知类别配置
				CommonDataHandler.addNoticeType(
						"a04bf0a9-488a-439d-b723-01f4ebd2848d",
						result.getAccountID(), result.getPassportID(), "true");
				// This block runs only when no "interval" config exists yet for this account and
				// passport. It sets the polling interval to "1" and enables four notice types, so
				// later logins keep whatever settings already exist.
				CommonDataHandler.addNoticeType(
						"78b9e6e7-d9d3-430c-8acb-bd934feee940",
						result.getAccountID(), result.getPassportID(), "true");
				CommonDataHandler.addNoticeType(
						"3c711986-2ac0-4734-af9b-2b0b3ac15434",
						result.getAccountID(), result.getPassportID(), "true");
				CommonDataHandler.addNoticeType(
						"fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f",
						result.getAccountID(), result.getPassportID(), "true");
			}

			// 更新最後登录ID
			CommonDataHandler.addArg("lastLoginId", result.getPassport(), "");

			// 开启服务
			Intent si = new Intent(ResetPasswordActivity.this,
					MainService.class);
			// The service is started only after the session has been saved and the first-time
			// settings have been written.
			startService(si);

		} catch (Exception e) {
		}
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
		MobclickAgent.onPageStart("重置密码");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("重置密码");
		MobclickAgent.onPause(this);
	}

}
