/*
 * Shows a modal that asks for a dynamic password for the account whose name it displays. It checks
 * that password against the login service and then sends the user on to the next screen. The
 * constructor inflates the view and wires the buttons. show wraps that view in a Dialog the first
 * time it is called, and the button handlers reach that Dialog through the mDialog field. A
 * successful check opens either the personal-info editor or the main screen. Cancelling, by the
 * button or the back key, logs out and returns to the login screen.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.EditPersonalInfoActivity;
import com.weldatix.mobile.activity.LoginActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.LoginProcess;
import com.weldatix.mobile.common.sdk.TBase_Session;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.StrUtil;

public class AuthenticationDialog {
	private View mView;

	private Dialog mDialog;

	private Context mContext;

	private LayoutInflater mInflater;

	private String mName;
	private String mId;

	/**
	 * Login result from the earlier step. Its account flag picks the next screen, and doLogin
	 * receives its session fields, not those of the newly verified session.
	 */
	private LoginResult mLr;

	public AuthenticationDialog(Context context, String name, String id,
			DisplayMetrics dm, LoginResult lr) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mName = name;
		mId = id;
		mLr = lr;
		initView();
	}

	private void initView() {
		mView = mInflater.inflate(R.layout.authenticationdialog, null);

		Button btnRetry = (Button) mView.findViewById(R.id.btn_retry);
		Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
		TextView nameView = (TextView) mView
				.findViewById(R.id.authentication_name);

		final EditText editText = (EditText) mView
				.findViewById(R.id.authentication_edit_password);
		// The phone input type brings up a numeric-style keyboard for the code.
		editText.setInputType(InputType.TYPE_CLASS_PHONE);

		nameView.setText(mName);
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new thread starts on every click, so every branch below, including dismiss,
				// the activity starts and the toasts, runs on that thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String password = editText.getText().toString();
						if (null != password && !password.equals("")) {
							LoginProcess login = new LoginProcess();
							// Verification sends the stored id, a null third argument, the typed
							// code and the application's current account id.
							IResult<TBase_Session> result = login
									.callLoginByTokensnex(
											"YOUR_APP_ID",
											mId, null, password,
											MyApplication.mAccountId);
							// Success needs three things in turn: the call reports a result, the
							// returned JSON is not empty, and it parses to a TBase_Session. If any
							// one of them fails, the same mismatch toast appears.
							if (result.isResult()) {
								String session = result.getReturnObjectJson();
								if (!StrUtil.isNull(session)) {
									TBase_Session tbaseSession = JsonUtil
											.jsonToJava(session,
													TBase_Session.class);
									if (null != tbaseSession) {
										mDialog.dismiss();
										// When the base-info flag is set, the whole login result
										// goes to the editor as a Serializable under "data".
										// Otherwise the main screen opens and doLogin gets the
										// session id, login id, account id and passport id.
										if (mLr.getAccount().isBaseInfoFlag()) {
											Intent localIntent = new Intent(
													mContext,
													EditPersonalInfoActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("data", mLr);
											localIntent.putExtras(bundle);
											mContext.startActivity(localIntent);
										} else {
											Intent mainIntent = new Intent(
													mContext,
													MainActivity.class);
											mContext.startActivity(mainIntent);
											CommconLoginandRegister.doLogin(
													mContext, mLr
															.getSession()
															.getSessionID(),
													mLr.getSession()
															.getLoginID(),
													MyApplication.mAccountId,
													mLr.getSession()
															.getPassportID());
										}
									} else
										MyApplication.toastMiddleShort("动态密码不匹配!");
								} else
									MyApplication.toastMiddleShort("动态密码不匹配!");
							} else
								MyApplication.toastMiddleShort("动态密码不匹配!");
						} else
							MyApplication.toastMiddleShort("动态密码不能为空!");
					}
				}).start();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w("TAG", "点击取消");
				mDialog.dismiss();
				// Cancelling abandons the login: the session is logged out before the login screen
				// opens.
				CommconLoginandRegister.doLogout(mContext);
				Intent localIntent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(localIntent);
			}
		});

	}

	public void show() {
		// The Dialog is built once and reused, so repeated show calls redisplay the same view and
		// listeners.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.Theme_dialog_empty);

			mDialog.setContentView(mView);
			// The back key goes through this cancel listener, which repeats the cancel button's
			// logout and return to the login screen.
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LogUtil.w("TAG", "点击返回按钮");
					CommconLoginandRegister.doLogout(mContext);
					Intent localIntent = new Intent(mContext,
							LoginActivity.class);
					mContext.startActivity(localIntent);
				}
			});
		}

		mDialog.show();
	}

}
