/*
 * Test screen for MyInputDialogView: it finds the view in the layout, initializes it with this
 * activity, and wires a test button to ButtonClickListener. Activity results go to the
 * resultHandler field inherited from BaseActivity.
 */
package com.weldatix.mobile.test;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.weldatix.mobile.R;
import com.weldatix.mobile.ui.MyInputDialogView;

/**
 * 用于测试自定义输入Dialog
 */
public class TestForChenInputDialog extends com.weldatix.mobile.common.base.BaseActivity {
	private MyInputDialogView inputDialogView; // 自定义输入Dialog
	private Button testButton; // 测试按钮
	
	// 初始化控件界面
	private void initViews() {
		inputDialogView = (MyInputDialogView) findViewById(R.id.myview_input);
		// init receives this activity twice and runs before the button listener is attached.
		inputDialogView.init(TestForChenInputDialog.this, this);
		testButton = (Button) findViewById(R.id.btn_test);
		testButton.setOnClickListener(new ButtonClickListener(this));
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to the inherited resultHandler first, then to the base class.
        resultHandler.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testfordialog);
		initViews();
	}
}
