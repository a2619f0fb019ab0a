/*
 * Lets a signed-in user bind a dynamic-password token by entering its serial number and current
 * dynamic password, then continues the login. The confirm handler checks both fields and calls
 * LoginProcess.callLoginByTokensnex with the contact id from the "id" extra and
 * MyApplication.mAccountId. It accepts the binding only when the returned session JSON parses into
 * a TBase_Session. On success it opens EditPersonalInfoActivity when the account's base-info flag
 * is set; otherwise it starts MainActivity and logs in with the session from the LoginResult
 * passed as "data". Pressing back logs out and returns to LoginActivity.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.LoginProcess;
import com.weldatix.mobile.common.sdk.TBase_Session;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.tool.StrUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 绑定动态令牌
 */
public class BindingTokenActivity extends CommonBaseActivity {
	private Button mBtn_confirm;
	private Button mBtn_cancel;
	private Button mBtn_download;
	private EditText mEdit_name;
	private EditText mEdit_password;
	/**
	 * LoginResult from the "data" extra; its account flag picks the next screen and its session
	 * supplies the doLogin arguments.
	 */
	private LoginResult mLr;
	/**
	 * Contact id from the "id" extra, sent as the second argument of the token login call.
	 */
	private String mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindingtoken);
		mId = getIntent().getStringExtra("id");
		// getExtras() must not be null here, so callers have to supply both "id" and a bundle
		// holding "data".
		mLr = (LoginResult) getIntent().getExtras().get("data");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}

	private void initView() {
		mBtn_confirm = (Button) findViewById(R.id.btn_confirm);
		mBtn_cancel = (Button) findViewById(R.id.btn_cancel);
		mBtn_download = (Button) findViewById(R.id.binding_nowdownload);
		mEdit_name = (EditText) findViewById(R.id.binding_edit_name);
		mEdit_password = (EditText) findViewById(R.id.binding_edit_password);
		// The phone input type gives both fields a numeric keypad.
		mEdit_name.setInputType(InputType.TYPE_CLASS_PHONE);
		mEdit_password.setInputType(InputType.TYPE_CLASS_PHONE);

		mBtn_download.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.dctoken.com/dc_download?download=_show");  
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		        startActivity(intent);
			}
		});
		// 取消按钮
		mBtn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mBtn_confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String name = mEdit_name.getText().toString();
				String password = mEdit_password.getText().toString();
				// An empty serial or password shows a toast and returns before any login call is
				// made.
				if(name==null||name.equals("")){
					MyApplication.toastMiddleShort("序列号不能为空!");
					return;
				}
				if(password==null||password.equals("")){
					MyApplication.toastMiddleShort("动态密码不能为空!");
					return;
				}
				LoginProcess login = new LoginProcess();
				IResult<TBase_Session> result = login.callLoginByTokensnex("YOUR_TOKEN_APP_ID", mId, name, password,MyApplication.mAccountId);
				// Three cases end in the same mismatch toast: a failed call, an empty session
				// string, and JSON that does not parse into a TBase_Session.
				if(result.isResult()){
					String session = result.getReturnObjectJson();
					if(StrUtil.isNull(session)){
						MyApplication.toastMiddleShort("序列号与动态密码不匹配!");
						return;
					}
					TBase_Session tbaseSession = JsonUtil.jsonToJava(session, TBase_Session.class);
					if(tbaseSession!=null){
						// With the base-info flag set, the user edits personal info first, and mLr
						// is passed along so that screen can finish the login.
						if (mLr.getAccount().isBaseInfoFlag()) {
							Intent localIntent = new Intent(BindingTokenActivity.this,
									EditPersonalInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", mLr);
							localIntent.putExtras(bundle);
							startActivity(localIntent);
						} else {
							// MainActivity is started first, then doLogin runs with the stored
							// session, login and passport ids and the current account id.
							Intent mainIntent = new Intent(BindingTokenActivity.this,
									MainActivity.class);
							startActivity(mainIntent);
							CommconLoginandRegister
									.doLogin(BindingTokenActivity.this, mLr.getSession()
											.getSessionID(), mLr.getSession()
											.getLoginID(), MyApplication.mAccountId, mLr.getSession()
											.getPassportID());
						}
					}else{
						MyApplication.toastMiddleShort("序列号与动态密码不匹配!");
					}
				}else{
					MyApplication.toastMiddleShort("序列号与动态密码不匹配!");
				}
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
		// 友盟代码
		MobclickAgent.onPageStart("绑定动码令");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟代码
		MobclickAgent.onPageEnd("绑定动码令");
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back;
		// Only the first back press (repeat count 0) logs out and opens LoginActivity. super is
		// skipped for it, so the default back handling does not begin from this press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CommconLoginandRegister.doLogout(this);
			Intent localIntent = new Intent(this,
					LoginActivity.class);
			startActivity(localIntent);
			back = false;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
}
