/*
 * Lets a signed-in user enter a community name and, on submit, calls
 * CommconLoginandRegister.JoinAccount with the session ID taken from the LoginResult that arrived
 * in the launching intent. The returned account is stored back on that LoginResult and decides the
 * next step: a token-binding screen, an authentication dialog, the personal-info screen, or the
 * main screen followed by a login call. Failures and the binding cases go through mHandler as
 * empty messages, which show toasts or open the binding screens.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.AuthenticationDialog;

/**
 * 创建新社区
 */
public class CreatecommunityActivity extends CommonBaseActivity {

	private DisplayMetrics mDisplayMetrics;// 分辨率
	private EditText mEdit_Name;//社区名称
	private Button mBtn_Create;//提交
	private Button mBtn_return;//返回
	
	/**
	 * Each MSG_ code is sent as an empty message, so any data the handler needs (mUserName, mLr)
	 * has to be stored in fields before sending.
	 */
	private final int MSG_ERROR = 1;//社区名称为空
	private final int MSG_BINDING = 2;//已绑定
	private final int MSG_UNBINDING = 3;//未绑定
	private final int MSG_ERROR_FAILED = 4;//创建失败
	
	/**
	 * Comes from the "data" extra; its account is replaced after a successful join, and the whole
	 * object is forwarded to the next screen.
	 */
	private LoginResult mLr;
	/**
	 * Set to the account's token SN just before MSG_BINDING, so the handler can pass it to the
	 * authentication dialog.
	 */
	private String mUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createcommunity);// 布局
		
		Intent intent = getIntent();
		// The launching intent must carry a LoginResult under "data", because the create button
		// reads its session without a null check.
		mLr = (LoginResult) intent.getExtras().get("data");
		
		initView();
	}
	
	private void initView(){
		mEdit_Name = (EditText) findViewById(R.id.edit_community_name);
		mBtn_Create = (Button) findViewById(R.id.btn_create);
		mBtn_return = (Button) findViewById(R.id.btn_return);
		mBtn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBtn_Create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = mEdit_Name.getText().toString();
				// An empty name sends MSG_ERROR, but the text is not trimmed, so a name made only
				// of spaces is submitted.
				if(name!=null && !name.equals("")){
					//创建并加入新社区
					LoginAccount account = CommconLoginandRegister.JoinAccount("", name, mLr.getSession().getID(), "00000000-0000-0000-0000-000000000000");
					if(account!=null){
						mLr.setAccount(account);
						if (account!=null) {// 加入社区成功
							// With the SN flag set, an empty token SN leads to the binding screen
							// and a non-empty one leads to the dialog. Without the flag,
							// baseInfoFlag chooses between EditPersonalInfoActivity (given mLr)
							// and MainActivity plus doLogin.
							if (account.isTokenSNFlag()) {// SN比较
								if (StrUtil.isNull(account.getTokenSN())) {// 未绑定
										LogUtil.e("登录 --> 未绑定");
										mHandler.sendEmptyMessage(MSG_UNBINDING);
								} else {// 已绑定
									LogUtil.e("登录 --> 已绑定");
									mUserName = account.getTokenSN();
									mHandler.sendEmptyMessage(MSG_BINDING);
								}
							} else {// 不比较SN
									// 是否完善个人信息(邮箱手机密码)
									if (account.isBaseInfoFlag()) {
										Intent intent = new Intent(
												CreatecommunityActivity.this,
												EditPersonalInfoActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("data", mLr);
										intent.putExtras(bundle);
										startActivity(intent);
									} else {// 直接登录
										Intent intent = new Intent(
												CreatecommunityActivity.this,
												MainActivity.class);
										startActivity(intent);
										// Called right after MainActivity starts, with the session
										// ID, login ID, new account ID and passport ID. No path
										// finishes this activity, so Back returns here.
										CommconLoginandRegister.doLogin(
												CreatecommunityActivity.this,
												mLr.getSession().getID(),
												mLr.getSession().getLoginID(),
												account.getID(),
												mLr.getSession()
														.getPassportID());
									}
								}
						}
					}else{
						// A null account from JoinAccount counts as a failed creation.
						mHandler.sendEmptyMessage(MSG_ERROR_FAILED);
					}
				}else{
					mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}
		});
	}
	
	/**
	 * Created while the activity is constructed, so messages are handled on the main thread, where
	 * the toasts, dialog and activity starts are allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ERROR:// 社区名称为空
				MyApplication.toastMiddleShort("社区名称不能为空!");
				break;
			case MSG_BINDING:// 已绑定
				AuthenticationDialog dialog = new AuthenticationDialog(
						CreatecommunityActivity.this, mUserName,
						MyApplication.mContactId, mDisplayMetrics, mLr);
				dialog.show();
				break;
			case MSG_UNBINDING:// 未绑定
				// The binding screen gets the contact id under "id" and the updated LoginResult
				// under "data".
				Intent intent = new Intent(CreatecommunityActivity.this,
						BindingTokenActivity.class);
				intent.putExtra("id", MyApplication.mContactId);
				// 要传递的参数
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", mLr);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case MSG_ERROR_FAILED:// 创建社区失败
				MyApplication.toastMiddleShort("创建社区失败!");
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
}
