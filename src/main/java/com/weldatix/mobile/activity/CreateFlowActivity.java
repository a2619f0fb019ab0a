/*
 * Sets up a screen from the createflow layout and hands its return and confirm buttons to separate
 * listener classes, each constructed with this activity. initExtras and refresh have empty bodies.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.base.BaseActivity;

public class CreateFlowActivity extends BaseActivity{

	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;
	
	private void initViews(){
		returnLayout=(RelativeLayout)findViewById(R.id.rel_return);
		confirmLayout = (RelativeLayout) findViewById(R.id.rel_createflow_confirm);
		
		returnLayout.setOnClickListener(new CreateFlowReturnListener(this));
		confirmLayout.setOnClickListener(new CreateFlowConfirmListener(this));
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, and initViews has to
		// come after it because findViewById needs the inflated layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.createflow);
		
		initViews();
		initExtras();
	}

	private void initExtras(){
		
	}
	final void refresh(){
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
