/*
 * Lists the accounts carried in the LoginResult extra "data" as a single-choice list. On confirm,
 * it makes the chosen account the default and sends the user to the next login step. The activity
 * is its own row provider: communityAdapter calls getView, which binds each LoginAccount to a row
 * with a radio button. mRadioButtons and mDefaultCommunityEntity are shared across rows so that
 * only one account stays selected. loadData builds the adapter on a worker thread and posts
 * MSG_LOAD_DONE, so the list is attached on the main thread. After SetDefaultAccount succeeds, the
 * account's token and base-info flags decide between the authentication dialog, token binding,
 * profile editing and the main screen.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.communityAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.AuthenticationDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectDefaultCommunityActivity extends CommonBaseActivity implements
		communityAdapter.CommunityAdapter<LoginAccount> {

	private ListView mListview;
	private Button mBtn_confirm;
	private Button mBtn_return;
	private LayoutInflater mInflater;
	private communityAdapter<LoginAccount> mAdapter;
	private List<LoginAccount> mCommunityEntity;
	private LoginResult mLr;
	private DisplayMetrics mDisplayMetrics;
	private String mUserName;

	private final int MSG_ERROR = 1;
	private final int MSG_WORKNETERROR = 2;
	private final int MSG_BINDING = 3;
	private final int MSG_UNBINDING = 4;
	private final int MSG_LOAD_DONE = 5;

	/**
	 * Holds at most one entry, the selected account; empty means nothing is chosen and confirm is
	 * refused.
	 */
	private List<LoginAccount> mDefaultCommunityEntity = new ArrayList<LoginAccount>();
	/**
	 * Each radio button that getView has handed out, so that checking one row can uncheck the
	 * rest.
	 */
	private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectdefaultcommunity);

		Intent intent = getIntent();
		// Requires a "data" extra holding a LoginResult; its account list becomes the rows.
		mLr = (LoginResult) intent.getExtras().get("data");
		mCommunityEntity = mLr.getAccountList();

		initView();
		// The inflater is set before loadData, and rows are only built after MSG_LOAD_DONE, so
		// getView always finds it ready.
		mInflater = LayoutInflater.from(this);
		loadData();

	}

	/**
	 * 选择默认社区的页面控件初始化
	 */
	private void initView() {

		mListview = (ListView) findViewById(R.id.list_community);
		mBtn_return = (Button) findViewById(R.id.btn_return);
		mBtn_confirm = (Button) findViewById(R.id.btn_confirm);

		mBtn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no selection, MSG_ERROR asks the user to pick a community.
				if (mDefaultCommunityEntity.size() > 0) {

					// Passes the selected account's ID and the session ID. Only a true result
					// stores the account in MyApplication.mAccountId and on mLr; false shows the
					// failure toast.
					boolean reuslt = CommconLoginandRegister
							.SetDefaultAccount(
									mDefaultCommunityEntity.get(0).getID(), mLr
											.getSession().getID(),
									"00000000-0000-0000-0000-000000000000");
					if (reuslt) {
						MyApplication.mAccountId = mDefaultCommunityEntity.get(0).getID();
						mLr.setAccount(mDefaultCommunityEntity.get(0));
						// The token flag is checked first, then the base-info flag. For example,
						// an account with both flags set takes the token path and never reaches
						// profile editing.
						if (mDefaultCommunityEntity.get(0) != null
								&& mDefaultCommunityEntity.get(0)
										.isTokenSNFlag()) {

							// An empty token serial means no token is bound yet, so the user is
							// sent to bind one.
							if (StrUtil.isNull(mDefaultCommunityEntity.get(0)
									.getTokenSN())) {
								LogUtil.e("登录 --> 未绑定");
								mHandler.sendEmptyMessage(MSG_UNBINDING);
							} else {

								LogUtil.e("登录 --> 已绑定");
								// Stored for the handler, which passes it to AuthenticationDialog
								// under MSG_BINDING.
								mUserName = mDefaultCommunityEntity.get(0)
										.getTokenSN();
								mHandler.sendEmptyMessage(MSG_BINDING);
							}
						} else if (mDefaultCommunityEntity.get(0)
								.isBaseInfoFlag()) {
							Intent localIntent = new Intent(
									SelectDefaultCommunityActivity.this,
									EditPersonalInfoActivity.class);
							Bundle localBundle = new Bundle();
							localBundle.putSerializable("data", mLr);
							localIntent.putExtras(localBundle);
							startActivity(localIntent);
						} else {
							Intent iii = new Intent(
									SelectDefaultCommunityActivity.this,
									MainActivity.class);
							startActivity(iii);
							// Completes the login with the session ID, login ID, the newly set
							// default account ID and the passport ID.
							CommconLoginandRegister.doLogin(
									SelectDefaultCommunityActivity.this, mLr
											.getSession().getID(), mLr
											.getSession().getLoginID(),
									MyApplication.mAccountId, mLr.getSession()
											.getPassportID());
						}
					} else {
						mHandler.sendEmptyMessage(MSG_WORKNETERROR);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}
		});

		mBtn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ERROR:
				MyApplication.toastMiddleShort("请选择一个设置为默认社区!");
				break;
			case MSG_WORKNETERROR:
				MyApplication.toastMiddleShort("设置默认社区失败!");
				break;

			case MSG_BINDING:
				AuthenticationDialog dialog = new AuthenticationDialog(
						SelectDefaultCommunityActivity.this, mUserName,
						MyApplication.mContactId, mDisplayMetrics, mLr);
				dialog.show();
				break;

			case MSG_UNBINDING:
				Intent intent = new Intent(SelectDefaultCommunityActivity.this,
						BindingTokenActivity.class);
				// The binding screen receives the contact ID and the whole login result, so it can
				// carry on the same login.
				intent.putExtra("id", MyApplication.mContactId);
				Bundle b = new Bundle();
				b.putSerializable("data", mLr);
				intent.putExtras(b);
				startActivity(intent);
				break;

			case MSG_LOAD_DONE:
				// Only sent when the account list is non-empty; an empty or null list leaves the
				// ListView without an adapter.
				mAdapter.setInitData(mCommunityEntity);
				mListview.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载数据
	 */
	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				mAdapter = new communityAdapter<LoginAccount>(
						SelectDefaultCommunityActivity.this);
				if (mCommunityEntity != null && mCommunityEntity.size() > 0) {
					mHandler.sendEmptyMessage(MSG_LOAD_DONE);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public List<LoginAccount> nextPage(int index, int pageSize) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			final LoginAccount value) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.selectdefaultcommunityitem,
					parent, false);
		}

		TextView community_name = (TextView) convertView
				.findViewById(R.id.community_name);
		community_name.setText(value.getName());

		final RadioButton radioButton = (RadioButton) convertView
				.findViewById(R.id.community_radiobutton);
		// Clearing the listener first means that setting a recycled row's checked state does not
		// run the previous row's listener and alter the selection.
		radioButton.setOnCheckedChangeListener(null);
		// The checked state comes from the selection list rather than the view, so reused rows
		// show the right state for their new value.
		radioButton.setChecked(mDefaultCommunityEntity.contains(value));

		// Each button is recorded once so that checking one can uncheck all the others.
		if (!mRadioButtons.contains(radioButton))
			mRadioButtons.add(radioButton);

		radioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Unchecking the other buttons runs their listeners, which clear the
						// selection. The clear-and-add therefore comes last, leaving exactly this
						// value selected.
						if (radioButton.isChecked()) {
							for (int i = 0; i < mRadioButtons.size(); i++) {
								mRadioButtons.get(i).setChecked(false);
							}
							radioButton.setChecked(true);
							mDefaultCommunityEntity.clear();
							mDefaultCommunityEntity.add(value);
						} else {
							// Unchecking the selected row leaves no account chosen.
							mDefaultCommunityEntity.clear();
						}
					}
				});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping anywhere on a row selects it; tapping an already selected row does
				// nothing, so a row cannot be deselected by tapping.
				if (!radioButton.isChecked()) {
					radioButton.setChecked(true);
				}
			}
		});

		return convertView;
	}

}
