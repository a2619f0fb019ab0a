/*
 * Test screen for the custom approval chain: onCreate adds a description header and an
 * ApproveChainView into the container. getData reads each level's approver ids from the chain view
 * and prints the formatted names, one line per level. Activity results are passed to whichever
 * handler was stored through setActivityResultHandler.
 */
package com.weldatix.mobile.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.entity.CustomApproveEntity;
import com.weldatix.mobile.tool.ActivityResultHandler;
import com.weldatix.mobile.ui.ApproveChainView;
import com.weldatix.mobile.ui.DescriptionView;

import java.util.List;

/**
 * 用于测试自定义审批链的测试类
 */
public class TestCustomApprove extends com.weldatix.mobile.common.base.BaseActivity {
	private LinearLayout container; // 控件主容器
	protected ActivityResultHandler activityResultHandler; // activity结果分发处理
	private ApproveChainView approverView; // 自定义审批链
	private TextView infoText; // 信息显示
	
	// 初始化界面
	private void initViews() {
		container = (LinearLayout) findViewById(R.id.ll_linear);
		infoText = (TextView) findViewById(R.id.tv_info);
	}
	
	// 添加审批链选择
	private void addApproverViews() {
		// Runs for i = 0 and 1 only, adding the header first and the chain view under it.
		for (int i = 0; i < 2; i ++) {
			switch (i) {
			case 0:
				DescriptionView desview = new DescriptionView(this);
				desview.setContent("自定义审批链");
				container.addView(desview);
				break;
			case 1:
				approverView = new ApproveChainView(this,this);
				container.addView(approverView);
				break;
			}
		}
	}

	// activity的回调设置
	@Override
	public void setActivityResultHandler(ActivityResultHandler resultHandler) {
		// Stores the handler that onActivityResult forwards to. Results only reach it after this
		// has been called.
		activityResultHandler = resultHandler;
	}

	// 取得各级审批人并显示
	public void getData(View v) {
		// approverView is only set in addApproverViews, so this relies on onCreate having run.
		List<CustomApproveEntity> customApproveList = approverView.getCustomApproveData();
		String infoString = "";
		for (int i = 0; i < customApproveList.size(); i ++) {
			List<String> ids = customApproveList.get(i).getIds();
			// Level numbers start at 1. A first level with ids x and y gives
			// "第1级审批人是:nameX,nameY," and then a newline, with a comma after every name including
			// the last.
			infoString += "第" + (i+1) + "级审批人是:";
			for (int j = 0; j < ids.size(); j ++) {
				infoString += NameFormatter.getName(ids.get(j), false)+",";
			}
			infoString += "\n";
		}
		infoText.setText(infoString);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// The result is passed to the stored handler before the base class sees it.
		activityResultHandler.handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testcustomapprove);
		initViews();
		addApproverViews();
	}
}
