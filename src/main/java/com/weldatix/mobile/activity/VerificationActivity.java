/*
 * Walks the user through entering an emailed verification code for the address in the "mail"
 * extra, with the "state" extra choosing which flow it serves. A worker thread counts down 180
 * seconds and posts ticks to mHandler, which updates the prompt, and resending the code is allowed
 * only once the count reaches zero. Calls to CommconLoginandRegister run on new threads that store
 * their outcome in mDescription and then post a message, so UI changes and navigation happen in
 * mHandler. A successful check forwards the mail and code to a password page and closes this
 * screen.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.ui.LoadingBlack;
import com.umeng.analytics.MobclickAgent;

public class VerificationActivity extends CommonBaseActivity {

	private Button mBtn_return,mBtn_queding;
	private EditText mEdit_verifcation;
	private View mChongxinhuoqu;
	private TextView mTxt_mail,mTxt_prompt2,mTxt_prompt4,mTxt_obtain;
	
	/**
	 * Message text handed from worker threads to the MSG_ERROR case; when it equals MSG_SENDS it
	 * also restarts the countdown.
	 */
	private String mDescription;
	private String mMail;
	private String mCode;
	private Dialog mDialog;
	/**
	 * Flow selector from the "state" extra, default 0; at 0 neither resend nor confirm does
	 * anything, 1 leads to AddloginPasswordActivity and any other value to ResetPasswordActivity.
	 */
	private int mType;
	/**
	 * Seconds left before a resend is allowed; written by the timer thread and read by the resend
	 * listener and mHandler.
	 */
	private int mTimenum;
	
	private final int MSG_ERROR = 1;
	private final int MSG_ERROR_NULL = 2;
	private final int MSG_RETPASSWORD = 3;
	private final int MSG_EDITPERSION = 4;
	private final int MSG_TIME =5 ;
	private final String MSG_SENDS="验证码已经发送!";
	private final String MSG_YANZHENG="验证成功!";
 	/**
 	 * Created on the main thread, so messages sent from the worker threads are handled there; each
 	 * what value picks one UI action.
 	 */
 	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ERROR: //显示错误信息!
				 
				// A null result or empty description falls back to a generic error text before it
				// is shown.
				if(mDescription == null || mDescription.equals("")) mDescription = "未知错误!";
				// Matching MSG_SENDS is how a successful resend is recognised, since the resend
				// thread stores that exact string.
				if(mDescription.equals(MSG_SENDS)){
					theTimer();
				}
				
				MyApplication.toastMiddleShort(mDescription);
				break;
			 
			case MSG_ERROR_NULL://验证码不能为空!
				
				MyApplication.toastMiddleShort("不能为空!");
				
				break;
			
			case MSG_RETPASSWORD://跳转到 重新设置密码页!
				
				Intent i = new Intent(VerificationActivity.this, ResetPasswordActivity.class);
				i.putExtra("mail", mMail);
				i.putExtra("code", mCode);
				startActivity(i);
				VerificationActivity.this.finish();
				
				break;
				
			case MSG_EDITPERSION://跳转到 设置登录密码页!
				
				Intent ii = new Intent(VerificationActivity.this,  AddloginPasswordActivity.class);
				ii.putExtra("mail", mMail);
				ii.putExtra("code", mCode);
				startActivity(ii);
				VerificationActivity.this.finish();
				
				break;
			
			case MSG_TIME://倒计时提示
				// Example: one second after theTimer starts, mTimenum is 179 and the prompt shows
				// 179; the last message, sent after the loop ends, arrives with 0 and clears the
				// prompt.
				if(mTimenum > 0){
					mTxt_prompt2.setText("如果"+mTimenum+"秒内,未收到激活邮件,您可以");
				} else {
					mTxt_prompt2.setText("");
					 mTxt_obtain.setTextColor(Color.parseColor("#47a2e8"));
				}
				
				break;
				
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.verification);
		mMail = getIntent().getStringExtra("mail");
		mType = getIntent().getIntExtra("state", 0); //获取进入本页的状态
		initView();
		theTimer();
	}

	private void theTimer(){
		// Resets the count to 180 and sets the resend text color before starting a thread that
		// ticks once per second.
		mTimenum= 180;
		mTxt_obtain.setTextColor(Color.parseColor("#7a7a7a"));
		Thread td=new Thread(new Runnable() {
			
			@Override
			public void run() {
			
				while (true) {
					// Ends the loop at zero; the extra MSG_TIME after the loop lets the handler
					// show the finished state.
					if(mTimenum == 0) break;
					try {
						Thread.sleep( 1000 );
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mTimenum--;
					mHandler.sendEmptyMessage(MSG_TIME);
				}
				mHandler.sendEmptyMessage(MSG_TIME);
			}
		});
		td.start();
	}
	
	
	private void initView() {
		
		mBtn_return = (Button) findViewById(R.id.btn_return);
		mBtn_queding = (Button) findViewById(R.id.btn_queding);
		mEdit_verifcation = (EditText) findViewById(R.id.mailaddress);
		mChongxinhuoqu = findViewById(R.id.verification_chongxin);
		mTxt_mail = (TextView) findViewById(R.id.verification_mail);
		mTxt_prompt2 = (TextView) findViewById(R.id.verification_prompt2);
		mTxt_prompt4 = (TextView) findViewById(R.id.verification_prompt4);
		mTxt_obtain = (TextView) findViewById(R.id.verification_obtain);
		
		if(mMail != null && !"".equals(mMail)) mTxt_mail.setText(mMail);
		
		mTxt_prompt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000"));
				startActivity(intent);
			}
		});
		//重新获取验证码!
		mChongxinhuoqu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resend only when the countdown has finished and a flow was given; otherwise the
				// click is ignored.
				if((mTimenum == 0) && (mType != 0)){
					new Thread(new Runnable() {
						
						@Override
						public void run() {
					IResult<String> result = CommconLoginandRegister.LoginOrRegister(VerificationActivity.this, mMail, mType);
					if(result != null && result.isResult()){
						mDescription = MSG_SENDS;
					} else {
						// A null result leaves mDescription null, which mHandler turns into its
						// generic error text.
						mDescription = result != null ? result.getDescription() : null;
					}
					
					mHandler.sendEmptyMessage(MSG_ERROR);
						}
					}).start();
				}
				
			}
		});
		
		
		mBtn_queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCode = mEdit_verifcation.getText().toString();
				// Empty input never reaches the server; it only triggers the "cannot be empty"
				// toast.
				if(mCode == null || "".equals(mCode)) { // 为空!
					LogUtil.w("验证码不能为空!");
					mHandler.sendEmptyMessage(MSG_ERROR_NULL);

				} else { //跳转到设置密码页!
					if(mType != 0){ 
						mDialog = new LoadingBlack(VerificationActivity.this, R.style.DialogBlack, "正在加载中...");
						mDialog.show();
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// Checks mail, flow and the stored mCode off the main thread while
								// the loading dialog is up; mCode is also what mHandler forwards
								// to the next page.
								IResult<String> result = CommconLoginandRegister.CheckValidcode(VerificationActivity.this, mMail, mType, mCode);
								mDialog.dismiss(); 
								if(result != null && result.isResult()){
									mDescription = MSG_YANZHENG;
									// mType 1 goes to the login-password setup page, any other
									// nonzero value to the password reset page.
									if(mType == 1){
										mHandler.sendEmptyMessage(MSG_EDITPERSION);
									} else {
										mHandler.sendEmptyMessage(MSG_RETPASSWORD);
									} 
								} else {
									mDescription = result != null ? result.getDescription() : null;
									mHandler.sendEmptyMessage(MSG_ERROR);
								}
								
							}
						}).start();
					}
				 
				}
				
			}
		});
		
		
		mBtn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VerificationActivity.this.finish();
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
		MobclickAgent.onPageStart("验证码认证"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("验证码认证");
		MobclickAgent.onPause(this);
	}
}
