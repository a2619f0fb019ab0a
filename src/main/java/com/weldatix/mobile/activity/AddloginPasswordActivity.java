/*
 * Sets a password for a mail account and then logs in with it. Confirm checks the text (not empty,
 * no spaces, 8 to 20 characters, no character above 128) and shows a loading dialog. A worker
 * thread then activates the passport with the intent's mail and code and logs in with the same
 * mail and password. The login result's key string picks the next screen. Worker outcomes that
 * need UI (alerts, toasts, token binding) go to mHandler as message codes. mLres, mUserName and
 * mDisplayMetrics are written by the worker before the matching message is sent, then read by the
 * handler.
 */
package com.weldatix.mobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.weldatix.mobile.common.sdk.LoginProcess;
import com.weldatix.mobile.common.sdk.TBase_Session;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.LoginSession;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.AuthenticationDialog;
import com.weldatix.mobile.ui.LoadingBlack;

/**
 * 登录
 * 
 */
public class AddloginPasswordActivity extends CommonBaseActivity
{

	/**
	 * Id that onCreateDialog turns into the "logging in" loading dialog, kept in the field dialog
	 * so the handler can close it.
	 */
	private static final int DIALOG_KEY = 0;

	private EditText mEdit_password;
	private Button mBtn_confirm;
	/**
	 * mDialog is the loading dialog shown on confirm and closed by the worker after activation;
	 * dialog is the one built in onCreateDialog and closed by the SUCCESS and MSG_DIALOG_DISMISS
	 * cases.
	 */
	private Dialog mDialog;
	private Dialog dialog;
	private String mMail;
	private String mCode;
	/**
	 * Login result filled in by the worker; it is passed on as the serializable "data" extra to
	 * the next screen or dialog.
	 */
	private LoginResult mLres;
	private String mUserName;
	private DisplayMetrics mDisplayMetrics;
	/**
	 * Despite its name, SUCCESS carries every failure alert, with the text to show in msg.obj.
	 */
	private static final int SUCCESS = 1;
	private final int MSG_ERROR_NULL = 2;
	private final int MSG_ERROR_PASSWORD = 7;
    private final int MSG_ERROR_ZHONGWEN = 10;
    private final int MSG_ERROR_LENG = 11;
    private final int MSG_ERROR_BUMEN = 12;
    private final int MSG_ERROR_KONGGE = 13;
    static final private int MSG_BINDING = 14;
    static final private int MSG_UNBINDING = 15;
    static final private int MSG_DIALOG_DISMISS = 16;
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Any id other than DIALOG_KEY yields null.
		Dialog dialog = null;
		switch (id)
		{
		case DIALOG_KEY:
			this.dialog = new LoadingBlack(this, R.style.DialogBlack, "正在登录中...");
			this.dialog.setCancelable(false);
			dialog = this.dialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpasswrod);
		Intent intent = getIntent();
		// Both extras go to activation, and mail is also the login name.
		mMail = intent.getStringExtra("mail");
		mCode = intent.getStringExtra("code");
		initView();
	}

	private void initView()
	{
		mEdit_password = (EditText) findViewById(R.id.persional_password);
		mBtn_confirm = (Button) findViewById(R.id.btn_queding);
		mEdit_password.setFocusable(true);
		mEdit_password.setFocusableInTouchMode(true);
		// Focusing the field before showSoftInput makes the keyboard open on the password box.
		mEdit_password.requestFocus();

		showSoftInput();

		mBtn_confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String password = mEdit_password.getText().toString();
				if (password != null && !password.equals(""))
				{
					// Spaces are checked before length, so "ab cd" reports the space error rather
					// than the length error.
					if (password.indexOf(" ") != -1)
					{
						mHandler.sendEmptyMessage(MSG_ERROR_KONGGE);
						return;
					}
					// Bounds are inclusive: 7 characters fail, 8 and 20 pass, 21 fail.
					if (password.length() < 8 || password.length() > 20)
					{
						mHandler.sendEmptyMessage(MSG_ERROR_LENG);
						return;
					}
					// Any character whose code is above 128 is rejected, e.g. 'é' (233) or any
					// Chinese character; code 128 itself passes.
					for(int i=0;i<password.length();i++) 
					{ 
						// Unicode 码小于 0x80 的为半角字符（英文） 
						// Unicode 码大于 0x80 的为全角字符（中文） 
						if(password.charAt(i)>128) 
						{ 
							mHandler.sendEmptyMessage(MSG_ERROR_ZHONGWEN);
							return;
						}
					}
					mDialog = new LoadingBlack(AddloginPasswordActivity.this, R.style.DialogBlack, "正在加载中...");
					mDialog.show();
					// Activation and login are network calls, so they run on a new thread instead
					// of the click handler.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// If activation returns null, only the loading dialog is closed; no
							// message is sent and no screen opens.
							TBase_Session ts = CommconLoginandRegister.Activepassport(AddloginPasswordActivity.this, mMail, mCode, password, "", "");
							mDialog.dismiss();
							if (ts != null)
							{
								LoginProcess login = new LoginProcess();
								CommonResult<LoginResult> res = login.callLoginEx(mMail, password);
								mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
								try
								{
									if (res.isResult() && res.getEntity() != null)
									{
										mLres = res.getEntity();
										String key = mLres.getKey();
										LoginSession ls=mLres.getSession();
										// The session's login id is replaced with the mail before
										// the result is stored.
										ls.setLoginID(mMail);
										mLres.setSession(ls);
										// mContactId is read later by the MSG_BINDING and
										// MSG_UNBINDING cases.
										MyApplication.mContactId = mLres.getSession().getPassportID();
										// An empty key counts as failure: codes 1015 and 1004 show
										// the server's description, and any other code shows the
										// fixed account-problem text.
										if (StrUtil.isNull(key))
										{
											Message mes = new Message();
											mes.what = SUCCESS;
											int code = res.getCode();
											if (code == 1015 || code == 1004)
											{
												mes.obj = res.getDescription();
											}
											else
											{
												mes.obj = "抱歉，账号存在异常！请从pc端登录检查异常原因！";
											}
											mHandler.sendMessage(mes);
										}
										else if (key.equals("session"))
										{
											// With a session, an account whose base-info flag is
											// set goes to EditPersonalInfoActivity; otherwise
											// MainActivity opens and doLogin records the login.
											LoginSession session = mLres.getSession();
											MyApplication.mAccountId = mLres.getAccount().getID();
											if (session != null)
											{
												if (mLres.getAccount().isBaseInfoFlag())
												{// 未完善个人信息
													Intent localIntent = new Intent(AddloginPasswordActivity.this, EditPersonalInfoActivity.class);
													Bundle b = new Bundle();
													b.putSerializable("data",
															mLres);
													localIntent.putExtras(b);
													startActivity(localIntent);
													finish();
												}
												else
												{// 已完善个人信息
													Intent iii = new Intent(
															AddloginPasswordActivity.this,
															MainActivity.class);
													startActivity(iii);
													// doLogin receives the session id, mail, account id
													// and passport id.
													CommconLoginandRegister.doLogin(AddloginPasswordActivity.this, session.getID(), mMail, mLres.getAccount().getID(), session.getPassportID());
												}
											}
											else
											{// 登录异常处理
												Message mes = new Message();
												mes.what = SUCCESS;
												int code = res.getCode();
												if (code == 1015 || code == 1004)
												{
													mes.obj = res.getDescription();
												}
												else
												{
													mes.obj = "抱歉，账号存在异常！请从pc端登录检查异常原因！";
												}
												mHandler.sendMessage(mes);
											}
										}
										else if (key.equals("passport"))
										{
											// Only accounts with the token flag set are handled.
											// An empty token SN leads to binding, and a present
											// one leads to authentication. With the flag unset
											// nothing more happens.
											LoginAccount account = mLres.getAccount();
											MyApplication.mAccountId = account.getID();
											if(account!=null&&account.isTokenSNFlag())
											{
												if(StrUtil.isNull(account.getTokenSN()))
												{
													LogUtil.e("登录 --> 未绑定");
													mHandler.sendEmptyMessage(MSG_UNBINDING);
												}
												else
												{
													LogUtil.e("登录 --> 已绑定");
													mUserName = account.getTokenSN();
													mDisplayMetrics = new DisplayMetrics();
													mHandler.sendEmptyMessage(MSG_BINDING);
												}	
											}
										}
										else if (key.equals("joinAccount"))
										{// 加入公司账号
											// A non-empty account list opens AddcommunityActivity;
											// a null or empty one opens CreatecommunityActivity.
											// Both get mLres as "data" and this screen finishes.
											if (mLres.getAccountList() != null && mLres.getAccountList().size() > 0)
											{
												Intent localIntent = new Intent(
														AddloginPasswordActivity.this,
														AddcommunityActivity.class);
												Bundle b = new Bundle();
												b.putSerializable("data",
														mLres);
												localIntent.putExtras(b);
												startActivity(localIntent);
												finish();
											}
											else
											{
												// 创建社区
												Intent localIntent = new Intent(
														AddloginPasswordActivity.this,
														CreatecommunityActivity.class);
												Bundle b = new Bundle();
												b.putSerializable("data",
														mLres);
												localIntent.putExtras(b);
												startActivity(localIntent);
												finish();
											}
										}
										else if (key.equals("setDefaultAccount"))
										{// 选择公司
											// The "setDefaultAccount" key leads to company
											// selection with the same "data" handoff.
											Intent localIntent = new Intent(AddloginPasswordActivity.this, SelectDefaultCommunityActivity.class);
											Bundle b = new Bundle();
											b.putSerializable("data",
													mLres);
											localIntent.putExtras(b);
											startActivity(localIntent);
											finish();
										}
										else if (key.equals("invitation"))
										{// 需要审批
											// The "invitation" key leads to the approval check
											// screen. A key matching no branch does nothing beyond
											// the earlier dialog-dismiss message.
											Intent localIntent = new Intent(AddloginPasswordActivity.this, CheckInvitationActivity.class);
											Bundle b = new Bundle();
											b.putSerializable("data",
													mLres);
											localIntent.putExtras(b);
											startActivity(localIntent);
											finish();
										}
									}
									else
									{
										// A failed result or a missing entity uses the same code
										// rule as an empty key.
										Message mes = new Message();
										mes.what = SUCCESS;
										int code = res.getCode();
										if (code == 1015 || code == 1004)
										{
											mes.obj = res.getDescription();
										}
										else
										{
											mes.obj = "抱歉，账号存在异常！请从pc端登录检查异常原因！";
										}
										mHandler.sendMessage(mes);
									}

								}
								catch (Exception e)
								{
									// Any exception while handling the result ends in the fixed
									// account-problem alert.
									e.printStackTrace();
									Message mes = new Message();
									mes.what = SUCCESS;
									mes.obj = "抱歉，账号存在异常！请从pc端登录检查异常原因！";
									mHandler.sendMessage(mes);
								}
							}
						}
					}).start();
				}
				else
				{
					mHandler.sendEmptyMessage(MSG_ERROR_NULL);
				}
			}
		});
	}

	/**
	 * The handler runs on the thread that created it, the activity's main thread, and turns worker
	 * codes into toasts, dialogs and screen changes.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case SUCCESS:
				try
				{
					// dialog is set only by onCreateDialog, so it may still be null here; the
					// empty catch absorbs that.
					dialog.dismiss();
				}
				catch (Exception e)
				{
				}
				// The OK button only closes the alert.
				new AlertDialog.Builder(AddloginPasswordActivity.this)
						.setTitle("提示信息")
						.setMessage(msg.obj.toString())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface arg0,
											int arg1)
									{
									}
								}).show();
				break;
			case MSG_ERROR_NULL:
				MyApplication.toastMiddleShort("不能为空!");
				break;
			case MSG_ERROR_PASSWORD:
				MyApplication.toastMiddleShort("两次密码不一致!");
				break;
			case MSG_ERROR_ZHONGWEN:
                MyApplication.toastMiddleShort("密码不能用中文!");
                break;
			case MSG_ERROR_LENG:
			    MyApplication.toastMiddleShort("密码长度只能在8-20个字符之间!");
			    break;
			case MSG_BINDING:// 已绑定，身份验证
				// The authentication dialog gets the token SN, contact id, display metrics and
				// login result that the worker stored.
				AuthenticationDialog authenticationdialog = new AuthenticationDialog(AddloginPasswordActivity.this, mUserName, MyApplication.mContactId, mDisplayMetrics, mLres);
				authenticationdialog.show();
				break;
			case MSG_UNBINDING:
				Intent intent = new Intent(AddloginPasswordActivity.this, BindingTokenActivity.class);
				Bundle bindBundle = new Bundle();
				bindBundle.putSerializable("data", mLres);
				intent.putExtras(bindBundle);
				// The "id" extra carries the contact id set during login.
				intent.putExtra("id", MyApplication.mContactId);
				startActivity(intent);
				break;
			case MSG_DIALOG_DISMISS:
				try
				{
					if(dialog!=null)
					{
						dialog.dismiss();
					}
				}
				catch (Exception e)
				{
				}
				break;
			case MSG_ERROR_BUMEN:
                MyApplication.toastMiddleShort("部门长度只能在2-12个字符之间!");
                break;
			    
			case MSG_ERROR_KONGGE:
	                MyApplication.toastMiddleShort("密码不能有空格!");
	                break;
			}
		};
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
