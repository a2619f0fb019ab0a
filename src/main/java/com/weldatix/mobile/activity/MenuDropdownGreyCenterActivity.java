/*
 * Shows a dropdown of four fixed menu entries, with a count badge on the approval and
 * received-document entries. The counts come from the application's notification map. Tapping the
 * background closes the menu. Tapping an entry returns its code to the caller under the extra
 * "value" with result code 1000, then closes. Page start and end are reported to the analytics
 * agent on resume and pause.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.NotificationEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 中间黑色下拉菜单
 * 
 */
public class MenuDropdownGreyCenterActivity extends BaseActivity {

	private RelativeLayout mainLayout;

	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_dropdown_center_grey);
		initViews();

		// Defaults to 1, the only type handled; any other value leaves the menu empty.
		int menuType = getIntent().getIntExtra("menuType", 1);
		switch (menuType) {
			case 1:
				addMenuItems();
				break;
		}
	}

	private void initViews() {
		mainLayout = (RelativeLayout) findViewById(R.id.rlyt_main);
		mainLayout.setOnClickListener(new LayoutOnClickListener());
		contentLayout = (LinearLayout) findViewById(R.id.llyt_content);
	}

	/**
	 * 隐藏菜单
	 */
	final void dismissMenu() {
		this.finish();
		// Finish with no enter animation and a slide-out exit animation.
		this.overridePendingTransition(0, R.anim.hide_to_top_spot_from_middle);
	}

	/**
	 * 添加所有菜单Item
	 */
	private void addMenuItems() {
		// codeList and nameList are parallel: index i pairs a code with its label.
		List<String> codeList = new ArrayList<String>();
		codeList.add("approve"); // 待审批
		codeList.add("applied"); // 已申请
		codeList.add("approved"); // 已审批
		codeList.add("receive"); // 收文

		List<String> nameList = new ArrayList<String>();
		nameList.add("待审批");
		nameList.add("已申请");
		nameList.add("已审批");
		nameList.add("收文");

		// 数字提醒
		NotificationEntity notificationEntity = MyApplication.getInstance().getNotificationMap()
				.get("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99");
		// Stays null when the map has no entry for this key, and then both badges are hidden.
		int[] tipsDetail = null;
		if (notificationEntity != null) {
			tipsDetail = notificationEntity.getTipsDetail();
		}

		// 创建模块
		for (int i = 0; i < codeList.size(); i++) {
			final String code = codeList.get(i);
			final String name = nameList.get(i);

			// 生成item
			View itemView = layoutInflater.inflate(R.layout.menu_dropdown_item_center_grey, null);

			// 名称
			TextView textView = (TextView) itemView.findViewById(R.id.dialog_menu_tv_text);
			textView.setText(name);

			// 数字
			TextView numberView = (TextView) itemView.findViewById(R.id.dialog_menu_tv_number);

			// 待审批的数字
			if (code.equals("approve")) {
				// Both counts must be present even though this entry reads only index 0.
				if (tipsDetail != null && tipsDetail.length >= 2) {
					int notifyNumber = tipsDetail[0];
					if (notifyNumber > 0) {
						numberView.setText(notificationEntity.getTipsDetail()[0] + "");
						numberView.setVisibility(View.VISIBLE);
					} else {
						numberView.setVisibility(View.GONE);
					}
				} else {
					numberView.setVisibility(View.GONE);
				}
			}

			// 收文
			if (code.equals("receive")) {
				if (tipsDetail != null && tipsDetail.length >= 2) {
					// Index 1 holds the received-document count; zero or negative hides the badge.
					int notifyNumber = tipsDetail[1];
					if (notifyNumber > 0) {
						numberView.setText(notificationEntity.getTipsDetail()[1] + "");
						numberView.setVisibility(View.VISIBLE);
					} else {
						numberView.setVisibility(View.GONE);
					}
				} else {
					numberView.setVisibility(View.GONE);
				}
			}

			// 隐藏最后一条的分隔线
			if (i == codeList.size() - 1) {
				View dividerView = itemView.findViewById(R.id.dialog_menu_divider);
				dividerView.setVisibility(View.GONE);
			}

			// 点击handler
			itemView.setOnClickListener(new MenuItemOnClickListener(code));
			contentLayout.addView(itemView);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the page start and resume calls in onResume.
		MobclickAgent.onPageEnd("中间黑色下拉菜单");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("中间黑色下拉菜单");
		MobclickAgent.onResume(this);
	}

	/**
	 * 布局点击事件
	 * 
	 */
	private class LayoutOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismissMenu();
		}
	}

	/**
	 * 各个Item点击事件
	 * 
	 */
	private class MenuItemOnClickListener implements View.OnClickListener {
		String code = "";

		public MenuItemOnClickListener(String code) {
			this.code = code;
		}

		@Override
		public void onClick(View v) {
			// 传回的数据
			Intent intent = getIntent();
			// Reuses the launching intent as the result intent and adds the chosen code to it.
			intent.putExtra("value", this.code);
			setResult(1000, intent);

			dismissMenu();
		}
	}
}
