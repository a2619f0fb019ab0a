/*
 * Shows a short introduction screen whose one button moves to the next step by posting a Handler
 * message rather than calling startActivity directly. The click posts what = stepTwo, and
 * handleMessage passes seven string extras that this activity received on to
 * AppCompleteTwoActivity without changing them. onResume and onPause report the start and end of
 * the page to the analytics agent under the same page name.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用大全简短介绍  .
 */
public class AppIntroduceActivity extends BaseActivity {

	private Button introButton;

	String introText;


	/**
	 * Both step codes are final ints with constant initialisers, so they are compile-time
	 * constants and can be used as case labels in handleMessage.
	 */
	private final int stepTwo = 2;
	private final int stepThree = 3;

	/**
	 * 初始化加入应用按钮  .
	 * 
	 */
	private void initIntroButton(){
		introButton = (Button) findViewById(R.id.btn_into);
		
		introButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = stepTwo;
				handler.sendMessage(msg);
				
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_complete);
		initIntroButton();
	}
	
	@Override  
    protected void onPause() {  
         super.onPause();  
         MobclickAgent.onPageEnd("应用大全");  
          MobclickAgent.onPause(this);  
    }  
  
    @Override  
    protected void onResume() {  
        super.onResume();  
         MobclickAgent.onPageStart("应用大全");  
        MobclickAgent.onResume(this);  
    }

	/**
	 * The Handler is built without a Looper argument, so it binds to the thread that creates the
	 * activity instance. Being an anonymous inner class, it holds a reference to the activity,
	 * which is the warning suppressed here.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case stepTwo:
				Intent intent = new Intent(AppIntroduceActivity.this,
						AppCompleteTwoActivity.class);
				intent.putExtra("packageName", getIntent().getStringExtra("packageName"));
				intent.putExtra("applicationName", getIntent().getStringExtra("applicationName"));
				intent.putExtra("resultJson", getIntent().getStringExtra("resultJson"));
				intent.putExtra("UDID", getIntent().getStringExtra("UDID"));
				intent.putExtra("applicationID", getIntent().getStringExtra("applicationID"));
				intent.putExtra("serverIdOuter", getIntent().getStringExtra("serverIdOuter"));
				intent.putExtra("sessionID", getIntent().getStringExtra("sessionID"));
				// With SINGLE_TOP, an AppCompleteTwoActivity already at the top of the task is
				// reused instead of a second copy being stacked on it.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case stepThree:
				startActivity(new Intent(AppIntroduceActivity.this,AppCenterMainActivity.class));
				break;

			default:
				break;
			}
		};
	};
}
