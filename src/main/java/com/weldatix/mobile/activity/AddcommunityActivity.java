/*
 * Lets the user pick one community from the accounts carried in the incoming login result, join
 * it, and then route on to the next step. onCreate reads the login result, wires the buttons, and
 * fills the list from a background thread that hands off to mHandler. getView builds each row and
 * records the radio buttons, so that mAddCommunityEntity holds the selected account. Confirm joins
 * the first entry of mAddCommunityEntity. The flags on the returned account then choose token
 * binding, personal info editing, or the main screen with login.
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

public class AddcommunityActivity extends CommonBaseActivity implements communityAdapter.CommunityAdapter<LoginAccount> {
	private ListView mListview;
	private Button mBtn_create;
	private Button mBtn_confirm;
	private Button mBtn_return;
	private List<LoginAccount> mCommunityEntity;
	private communityAdapter<LoginAccount> mAdapter;
	private LayoutInflater mInflater;
	private List<LoginAccount> mAddCommunityEntity = new ArrayList<LoginAccount>();
	private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();
	private LoginResult mLr;
	private DisplayMetrics mDisplayMetrics;// 获取屏幕参数
	private String mUserName;

	/**
	 * Message codes for mHandler; each one selects a branch in handleMessage.
	 */
	private final int MSG_ERROR = 1;
	private final int MSG_BINDING = 2;
	private final int MSG_UNBINDING = 3;
	private final int MSG_ERROR_FAILED = 4;
	private final int MSG_LOAD_DONE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcommunity);
		mInflater = LayoutInflater.from(this);
		// 获取绑定信息
		Intent intent = getIntent();
		// The starting intent must carry a LoginResult under "data", or this cast or the getExtras
		// call fails.
		mLr = (LoginResult) intent.getExtras().get("data");
		mCommunityEntity = mLr.getAccountList();
		initView();
		loadData();
	}

	private void initView() {
		mListview = (ListView) findViewById(R.id.list_community);
		mBtn_create = (Button) findViewById(R.id.btn_create);
		mBtn_confirm = (Button) findViewById(R.id.btn_confirm);
		mBtn_return = (Button) findViewById(R.id.btn_return);
		mBtn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddcommunityActivity.this.finish();
			}
		});
		mBtn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAddCommunityEntity.size() > 0) {
					// Only element 0 is joined, since selecting a row replaces the whole list with
					// that one account.
					LoginAccount account = CommconLoginandRegister.JoinAccount(mAddCommunityEntity.get(0).getID(),
							mAddCommunityEntity.get(0).getName(), mLr.getSession().getID(), "00000000-0000-0000-0000-000000000000");
					// A null result means the join failed and only a toast is shown.
					if (account != null) {
						mLr.setAccount(account);
						// When the token flag is set, an empty serial means no token is bound yet,
						// so the user goes to the binding screen. Otherwise the user is asked to
						// authenticate with the bound token.
						if (account != null && account.isTokenSNFlag()) {
							if (StrUtil.isNull(account.getTokenSN())) {
								LogUtil.e("登录 --> 未绑定");
								mHandler.sendEmptyMessage(MSG_UNBINDING);
							} else {
								LogUtil.e("登录 --> 已绑定");
								// Stored before the message is sent, because the handler reads it
								// later to build the dialog.
								mUserName = account.getTokenSN();
								mHandler.sendEmptyMessage(MSG_BINDING);
							}
						} else if (account.isBaseInfoFlag()) {
							Intent localIntent = new Intent(AddcommunityActivity.this, EditPersonalInfoActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("data", mLr);
							localIntent.putExtras(b);
							startActivity(localIntent);
						} else {
							// With neither flag set, the main screen is started and the login
							// request is made with the session ids and the joined account id.
							Intent iii = new Intent(AddcommunityActivity.this, MainActivity.class);
				            startActivity(iii);
							CommconLoginandRegister.doLogin(AddcommunityActivity.this, mLr.getSession().getID(), mLr.getSession().getLoginID(),
									account.getID(), mLr.getSession().getPassportID());
						}
					} else {
						mHandler.sendEmptyMessage(MSG_ERROR_FAILED);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_ERROR);
				}

			}
		});

		mBtn_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The same login result is passed on so the create screen can use the session.
				Intent localIntent = new Intent(AddcommunityActivity.this, CreatecommunityActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("data", mLr);
				localIntent.putExtras(b);
				startActivity(localIntent);

			}
		});
	}

	/**
	 * Created as a field during construction on the main thread, so messages sent from the loader
	 * thread are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_ERROR:
				MyApplication.toastMiddleShort("请选中最少一个社区加入!");
				break;
			case MSG_BINDING:
				// Shows the token authentication dialog for the serial stored in mUserName.
				AuthenticationDialog d = new AuthenticationDialog(AddcommunityActivity.this, mUserName, MyApplication.mContactId, mDisplayMetrics, mLr);
				d.show();
				break;
			case MSG_UNBINDING:
				// The binding screen receives the contact id under "id" and the login result under
				// "data".
				Intent i = new Intent(AddcommunityActivity.this, BindingTokenActivity.class);
				i.putExtra("id", MyApplication.mContactId);
				Bundle b = new Bundle();
				b.putSerializable("data", mLr);
				i.putExtras(b);
				startActivity(i);
				break;
			case MSG_ERROR_FAILED:
				MyApplication.toastMiddleShort("加入社区失败!");
				break;

			case MSG_LOAD_DONE:
				mAdapter.setInitData(mCommunityEntity);
				mListview.setAdapter(mAdapter);
				break;
			}
		};
	};

	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The adapter is assigned before the message is sent, so it exists when
				// MSG_LOAD_DONE attaches it. If the list is null or empty, nothing is sent and the
				// list view gets no adapter.
				mAdapter = new communityAdapter<LoginAccount>(AddcommunityActivity.this);
				if (mCommunityEntity != null) {
					if (mCommunityEntity.size() > 0) {
						mHandler.sendEmptyMessage(MSG_LOAD_DONE);
					}
				}

			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public List<LoginAccount> nextPage(int start, int size) {
		return null;
	}

	/**
	 * Builds one row for the adapter and reuses convertView when one is given.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent, final LoginAccount value) {
		View view;
		if (convertView == null)
			view = mInflater.inflate(R.layout.selectdefaultcommunityitem, parent, false);
		else
			view = convertView;
		TextView name = (TextView) view.findViewById(R.id.community_name);
		name.setText(value.getName());
		final RadioButton radioButton = (RadioButton) view.findViewById(R.id.community_radiobutton);
		// The old listener of a recycled button is removed first, so restoring its checked state
		// does not change the selection.
		radioButton.setOnCheckedChangeListener(null);
		radioButton.setChecked(mAddCommunityEntity.contains(value));
		// Each button is recorded once so that checking one button can uncheck all the
		// others.
		if (!mRadioButtons.contains(radioButton))
			mRadioButtons.add(radioButton);
		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (radioButton.isChecked()) {

					for (int i = 0; i < mRadioButtons.size(); i++) {
						mRadioButtons.get(i).setChecked(false);
					}
					radioButton.setChecked(true);
					// The selection is reset to hold only this row's account.
					mAddCommunityEntity.clear();
					mAddCommunityEntity.add(value);
				} else {
					// Unchecking leaves nothing selected, so confirm then shows the "select a
					// community" toast.
					mAddCommunityEntity.clear();

				}
			}
		});
		// Tapping anywhere on the row toggles the radio button, which runs the checked-change
		// listener above.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (radioButton.isChecked()) {
					radioButton.setChecked(false);
				} else {
					radioButton.setChecked(true);
				}

			}
		});

		return view;
	}

}
