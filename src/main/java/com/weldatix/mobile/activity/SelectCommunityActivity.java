/*
 * Lists every account in the login info as a row, but only when there is more than one, so the
 * user can switch community. A row whose account has status 0 shows the plain name and gets a
 * click listener carrying that account. Rows with status 1 or 2 get a bracketed suffix and no
 * listener. Analytics page timing runs between onResume and onPause.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.LoginAccount;
import com.umeng.analytics.MobclickAgent;

public class SelectCommunityActivity extends BaseActivity {

	private RelativeLayout returnLayout;
	private LinearLayout communityListLayout;
	private final int MSG_ACCOUNT_SWITCHED = 2;
	private final int MSG_ACCOUNT_SWITCH_FAILED = 3;
	private LayoutInflater inflater;
	String selectedAccountId;
	Handler handler = new CommunityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_community);
		inflater = (LayoutInflater) LayoutInflater.from(this);
		bindViews();
		addCommunityItems();
	}// end of onCreate

	private void bindViews() {
		returnLayout = (RelativeLayout) findViewById(R.id.rel_return);
		communityListLayout = (LinearLayout) findViewById(R.id.lly_select_community_list);
		returnLayout.setOnClickListener(new BackClickListener(this));
	}

	private void addCommunityItems() {
		// With one account or none, the list stays empty.
		if (MyApplication.getInstance().getLoginInfo().getAccountList() != null && MyApplication.getInstance().getLoginInfo().getAccountList().size() > 1) {
			for (int i = 0; i < MyApplication.getInstance().getLoginInfo().getAccountList().size(); i++) {
				View item = inflater.inflate(R.layout.select_community_item, null);
				TextView textCommunityName = (TextView) item.findViewById(R.id.text_community_name);

				final LoginAccount loginAccount = (LoginAccount) MyApplication
						.getInstance().getLoginInfo().getAccountList().get(i);
				// A status other than 0, 1 or 2 leaves the row's inflated default text and no
				// listener, yet the row is still added.
				if (loginAccount.getAccountStatus() == 1) {
					textCommunityName.setText(loginAccount.getName() + "[禁用]");
				}
				if (loginAccount.getAccountStatus() == 2) {
					textCommunityName.setText(loginAccount.getName() + "[离职]");
				}
				if (loginAccount.getAccountStatus() == 0) {
					textCommunityName.setText(loginAccount.getName());
					item.setOnClickListener(new AccountClickListener(this, loginAccount));
				}
				communityListLayout.addView(item);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}// end of onDestroy

	@Override
	public void onPause() {
		super.onPause();
		// The named page is ended before the session pauses, mirroring the start order in
		// onResume.
		MobclickAgent.onPageEnd("选择社区");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择社区");
		MobclickAgent.onResume(this);
	};
}
