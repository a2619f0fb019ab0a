/*
 * Hub screen with four module images, each opening a screen on tap. The first goes to
 * WorkFlowListApprove, the second and third both go to ContactList, and the fourth goes to
 * ScheduleActivity. onResume and onPause report the page "应用" start and end to Umeng analytics.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weldatix.mobile.R;
import com.umeng.analytics.MobclickAgent;

public class ApplicationActivity extends CommonBaseActivity {
	private ImageView mImage1;
	private ImageView mImage2;
	private ImageView mImage3;
	private ImageView mImage4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application);
		initView();
	}

	private void initView() {
		mImage1 = (ImageView) findViewById(R.id.module_iamge1);
		mImage2 = (ImageView) findViewById(R.id.module_iamge2);
		mImage3 = (ImageView) findViewById(R.id.module_iamge3);
		// The fourth image is bound to module_iamge1_two, and its tap opens the schedule screen.
		mImage4 = (ImageView) findViewById(R.id.module_iamge1_two);
		mImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationActivity.this, WorkFlowListApprove.class);
				startActivity(intent);
			}
		});
		mImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationActivity.this, ContactList.class);
				startActivity(intent);
			}
		});
		mImage3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationActivity.this, ContactList.class);
				startActivity(intent);
			}
		});
		mImage4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationActivity.this, ScheduleActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start is reported before the session resume, and onPause ends the page before
		// pausing the session, so the two calls stay paired.
		MobclickAgent.onPageStart("应用");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("应用");
		MobclickAgent.onPause(this);
	}
}
