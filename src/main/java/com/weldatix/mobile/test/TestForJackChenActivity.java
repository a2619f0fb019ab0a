/*
 * Entry menu that lists five test rows and opens one activity per row. The activity is the click
 * listener for all five rows, and onClick picks the target by the clicked view's id. The targets
 * are the input-control, workflow relevance selection, custom approval chain, mixed-control and
 * input dialog screens. Each target is started with a plain intent that carries no extras.
 */
package com.weldatix.mobile.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.WorkflowSelectRelevanceActivity;

/**
 * 用于测试入口
 */
public class TestForJackChenActivity extends com.weldatix.mobile.common.base.BaseActivity implements View.OnClickListener {
	private RelativeLayout testEditTextLayout; // 测试输入组件
	private RelativeLayout workflowSelectLayout; // 测试工作流选关联单据
	private RelativeLayout customApproveLayout; // 测试自定义审批链
	private RelativeLayout someControlLayout;
	private RelativeLayout inputDialogLayout;
	
	// 初始化界面
	private void initViews() {
		testEditTextLayout = (RelativeLayout) findViewById(R.id.rl_test_edittext);
		// Each row gets this same listener, so the id switch in onClick is the only thing that
		// tells the rows apart.
		testEditTextLayout.setOnClickListener(this);
		workflowSelectLayout = (RelativeLayout) findViewById(R.id.rl_test_workflow_select_releance);
		workflowSelectLayout.setOnClickListener(this);
		customApproveLayout = (RelativeLayout) findViewById(R.id.rl_test_workflow_custom_approve);
		customApproveLayout.setOnClickListener(this);
		someControlLayout = (RelativeLayout) findViewById(R.id.rl_test_workflow_some_control);
		someControlLayout.setOnClickListener(this);
		inputDialogLayout = (RelativeLayout) findViewById(R.id.rl_test_workflow_inputdialog);
		inputDialogLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// An id that matches no case starts nothing.
		switch (v.getId()) {
		case R.id.rl_test_edittext:
			Intent intent1 = new Intent(TestForJackChenActivity.this, TestEditextActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_test_workflow_select_releance:
			Intent intent2 = new Intent(TestForJackChenActivity.this, WorkflowSelectRelevanceActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_test_workflow_custom_approve:
			Intent intent3 = new Intent(TestForJackChenActivity.this, TestCustomApprove.class);
			startActivity(intent3);
			break;
		case R.id.rl_test_workflow_some_control:
			Intent intent4 = new Intent(TestForJackChenActivity.this, TestSomeControlActivity.class);
			startActivity(intent4);
			break;
		case R.id.rl_test_workflow_inputdialog:
			Intent intent5 = new Intent(TestForJackChenActivity.this, TestForChenInputDialog.class);
			startActivity(intent5);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testforjackchen);
		initViews();
	}
}
