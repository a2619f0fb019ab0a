/*
 * Test screen that stacks several composite controls in one container. It adds three labels, an
 * AttachmentView filled with three identical sample attachments, and a ChooserView. A
 * ControlHandler bound to this activity is created with the instance, and activity results are
 * forwarded to the inherited resultHandler.
 */
package com.weldatix.mobile.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.MyAttchViewEntity;
import com.weldatix.mobile.ui.AttachmentView;
import com.weldatix.mobile.ui.ChooserView;
import com.weldatix.mobile.ui.DescriptionView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于测试部分综合控件的测试类
 */
public class TestSomeControlActivity extends com.weldatix.mobile.common.base.BaseActivity {
	private LinearLayout showContainer; // 控件主容器
	private List<Object> items;
	/**
	 * Built at field initialization, before onCreate runs.
	 */
	private Handler handler = new ControlHandler(this); // 消息处理
	
	// 初始化界面
	private void initViews() {
		showContainer = (LinearLayout) findViewById(R.id.ll_show);
		items = new ArrayList<Object>();
	}
	
	// 依次添加控件
	private void addControls() {
		// Only i = 0, 2, 5, 6 and 8 match a case; the other five passes add nothing.
		for (int i = 0; i < 10; i ++) {
			AttachmentView attachView;
			List<MyAttchViewEntity> myAttachList;
			switch (i) {
			case 0:
				DescriptionView desview = new DescriptionView(this);
				desview.setContent("选人控件");
				showContainer.addView(desview); 
				break;
			case 2:
				// Reuses the desview declared in case 0, which is legal because one switch block
				// shares one scope; case 2 assigns it before use.
				desview = new DescriptionView(this);
				desview.setContent("选部门控件");
				showContainer.addView(desview); 
				break;
			case 5:
				desview = new DescriptionView(this);
				desview.setContent("附件控件");
				showContainer.addView(desview); 
				break;
			case 6:	
				attachView = new AttachmentView(this,this,5);
				myAttachList = new ArrayList<MyAttchViewEntity>();
				// Adds three entries with the same name, type, UUID, time and length of 10000.
				for (int j = 0; j < 3; j ++) {
					MyAttchViewEntity entity = new MyAttchViewEntity();
					entity.setFileName("这是个传说的东西.doc");
					entity.setFileType("file_type_file");
					entity.setUUID("aadfasfasfsad");
					entity.setFileCreateTime("2014-01-01 12:20");
					entity.setFileLength(10000L);
					myAttachList.add(entity);
				}
				
				// Attachments are set before the view joins the container.
				attachView.setAttachments(myAttachList);
				showContainer.addView(attachView);
				break;
			case 8:
				ChooserView chooseView = new ChooserView(this,this);
				showContainer.addView(chooseView);
				break;
			}
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the handler first, then to the base class.
        resultHandler.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testsomecontrol);
		initViews();
		addControls();
	}
}
