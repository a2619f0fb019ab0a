/*
 * Shows the invitation screen, where the bottom next and skip buttons appear only in register mode
 * and the return button only otherwise. goToNextStep runs when request 100 comes back with
 * RESULT_OK. If login info is present and its token flag is set, it queues a message to the
 * handler: stepThree when the token is empty, or stepTwo after storing the token in tokenSN.
 * Otherwise it opens SelectAllDepartmentActivity with is_from_register set to true.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.tool.StringUtils;

public class InvitationActivity extends BaseActivity {
	private RelativeLayout mobileContactsLayout;
	private RelativeLayout handInputLayout;
	private RelativeLayout returnLayout;
	private InvitationClickListener clickListener;   
	boolean isRegister=false;
	private TextView skipText;
	private Button nextButton;
	String tokenSN;
	/**
	 * requestCodeSelect is the code matched in onActivityResult; no other result is acted on.
	 */
	private final int stepTwo = 2,stepThree = 3,requestCodeSelect = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation);
		isRegister=getIntent().getBooleanExtra("register", false);
		initViews();  //加载控件
	}
	
	/**
	 * 根据许可号状态进入下一步，或进入选择部门页
	 */
	final void goToNextStep(){
		if(MyApplication.getInstance().getLoginInfo() != null){
			if(MyApplication.getInstance().getLoginInfo().isTokenSNFlag()){
				// An empty token leads to stepThree, and tokenSN is left unchanged.
				if(StringUtils.isEmpty(MyApplication.getInstance().getLoginInfo().getTokenSN())){
					handler.sendEmptyMessage(stepThree);
				}else{
					// The field is set before the message is queued, so it already holds the token
					// by the time the handler sees stepTwo.
					tokenSN = MyApplication.getInstance().getLoginInfo().getTokenSN();
					handler.sendEmptyMessage(stepTwo);
				}
			}else{
				// Both the no-flag case and the no-login case open the same screen with the same
				// extra.
				Intent intent=new Intent(this,SelectAllDepartmentActivity.class);
				intent.putExtra("is_from_register", true);
				startActivity(intent);
			}
		}else{
			Intent intent=new Intent(this,SelectAllDepartmentActivity.class);
			intent.putExtra("is_from_register", true);
			startActivity(intent);
		}
			
	}
	
	/**
	 * Field initializers run at construction, so the handler exists before onCreate, even though
	 * it is declared below goToNextStep.
	 */
	private Handler handler = new InvitationHandler(this);
	
	//初始化控件
	public void initViews(){
		// One listener instance serves the return, hand-input and mobile-contacts layouts.
		clickListener =new InvitationClickListener(this);
		
		mobileContactsLayout=(RelativeLayout)findViewById(R.id.rl_mobilecontacts);
		handInputLayout=(RelativeLayout)findViewById(R.id.rl_handinput);
		returnLayout=(RelativeLayout)findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(clickListener);
		handInputLayout.setOnClickListener(clickListener);
		mobileContactsLayout.setOnClickListener(clickListener);		
		skipText=(TextView)findViewById(R.id.text_tiaoguo);
		nextButton=(Button)findViewById(R.id.btn_xiayibu);
		if(isRegister){  //注册时显示底部两个按钮
			skipText.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setOnClickListener(new NextClickListener(InvitationActivity.this));
			skipText.setOnClickListener(new SkipClickListener(InvitationActivity.this));
		}else{
			returnLayout.setVisibility(View.VISIBLE);
			skipText.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case requestCodeSelect:
			// Any result other than RESULT_OK leaves the user on this screen.
			if(resultCode == RESULT_OK){
				goToNextStep();  //进入下一步
			}
			break;
		}
	}
}
