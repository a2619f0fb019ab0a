/*
 * Shows the application name and package name from the launching intent's applicationName and
 * packageName extras in two text views.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.base.BaseActivity;

/**
 * 应用大全介绍之后的一步：显示AppIntroduceActivity交来的应用（名称与包名）
 */
public class AppCompleteTwoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the lookups return null.
		setContentView(R.layout.app_complete_two);
		((TextView) findViewById(R.id.tv_app_name)).setText(getIntent().getStringExtra("applicationName"));
		((TextView) findViewById(R.id.tv_app_package)).setText(getIntent().getStringExtra("packageName"));
	}
}
