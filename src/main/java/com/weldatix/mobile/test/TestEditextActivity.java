/*
 * Test screen that fills a vertical container with DescriptionView labels for five input-control
 * cases. Each label text is fixed in code.
 */
package com.weldatix.mobile.test;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.ui.DescriptionView;

/**
 * 用于测试输入控件的测试类
 */
public class TestEditextActivity extends com.weldatix.mobile.common.base.BaseActivity {
	private LinearLayout container; // 控件主容器
	
	// 初始化界面
	private void initViews() {
		container = (LinearLayout) findViewById(R.id.ll_addview);
	}
	
	// 添加各种输入控件
	@SuppressLint("ResourceAsColor")
	private void addInputViews() {
		// Ten passes, but only i = 0, 2, 4, 6 and 8 match a case, so exactly five labels are added
		// in that order and odd values do nothing.
		for (int i = 0; i < 10; i ++) {
			DescriptionView desview = null;
			switch (i) {
			case 0:
				desview = new DescriptionView(this);
				desview.setContent("钱钱钱");
				container.addView(desview);
				break;
			case 2:
				desview = new DescriptionView(this);
				desview.setContent("多行文本框");
				container.addView(desview);
				
				break;
			case 4:
				desview = new DescriptionView(this);
				desview.setContent("这个有标题的");
				container.addView(desview);
				
				break;
			case 6:
				desview = new DescriptionView(this);
				desview.setContent("最大字符数 20个");
				container.addView(desview);
				
				break;
			case 8:
				desview = new DescriptionView(this);
				desview.setContent("只能输入数字," +
						"当然也可以做密码框," +
						"去哥哥的代码里面去找方法 哦吼吼");
				container.addView(desview);
				
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up ll_addview.
		setContentView(R.layout.editext_text);
		initViews();
		addInputViews();
	}
}
