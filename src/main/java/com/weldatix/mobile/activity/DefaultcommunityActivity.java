/*
 * Lists the communities that the stored session and account have joined, one row per community
 * with a radio button, and lets the user pick the default one. loadData fetches the list on a
 * worker thread and posts MSG_LOAD_DONE, so mHandler attaches the adapter on the main thread. The
 * activity builds the adapter's rows through getView and keeps every radio button it has handed
 * out in mRadioButtons. Checking one button unchecks all the others before SetDefaultAccount is
 * called. The isSet flag suppresses the toast for the first choice; after that, each result posts
 * MSG_SUCCESS or MSG_ERROR.
 */
package com.weldatix.mobile.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 设为默认社区界面
 */
public class DefaultcommunityActivity extends CommonBaseActivity implements
		communityAdapter.CommunityAdapter<LoginAccount> {

	/**
	 * Written by the worker thread in loadData and read by the handler only after MSG_LOAD_DONE
	 * arrives.
	 */
	private List<LoginAccount> mCommunityEntity;
	private LayoutInflater mInflater;
	// 社区列表
	private ListView mListview;
	// 适配器
	private communityAdapter<LoginAccount> mAdapter;
	// 返回按钮
	private Button mBtn_return;
	
	private final int MSG_ERROR = 1;//设置失败
	private final int MSG_SUCCESS = 2;//设置成功
	private final int MSG_LOAD_DONE = 3;// 加载数据成功
	
	/**
	 * Stays false until the first time a button becomes checked. That first change still calls
	 * SetDefaultAccount but shows no toast.
	 */
	private boolean isSet = false;
	/**
	 * Each distinct RadioButton that getView has bound. Recycled views are added only once, and
	 * the list is used to keep only one row checked across the whole ListView.
	 */
	private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.defaultcommunity);// 布局
		
		mInflater = LayoutInflater.from(this);

		initView();
		loadData();
	}

	private void initView() {
		mListview = (ListView) findViewById(R.id.list_community);
		mBtn_return = (Button) findViewById(R.id.btn_return);
		mBtn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The adapter is built here but attached to the ListView only inside the handler,
				// on the main thread.
				mAdapter = new communityAdapter<LoginAccount>(
						DefaultcommunityActivity.this);
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(MyApplication.nowApplication);
				// Session and account come from default shared preferences and fall back to ""
				// when absent.
				String session = sp.getString("session", "");
				String account = sp.getString("account", "");
				// 获取登录账户列表
				mCommunityEntity = com.weldatix.mobile.datahandler.CommconLoginandRegister
						.GetJoinedAccountList(session, account);
				// A null or empty result sends no message, so the list stays blank and no toast is
				// shown.
				if (mCommunityEntity != null && mCommunityEntity.size() > 0) {
					// 向Handler发通知-->mHandler
					mHandler.sendEmptyMessage(MSG_LOAD_DONE);
				}
			}
		}).start();

	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ERROR:// 设置失败
				MyApplication.toastMiddleShort("默认社区设置失败!");
				break;
			case MSG_SUCCESS:// 设置成功
				MyApplication.toastMiddleShort("默认社区设置成功!");
				break;
			case MSG_LOAD_DONE:// 加载数据成功
				mAdapter.setInitData(mCommunityEntity);
				mListview.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public List<LoginAccount> nextPage(int pageCurrent, int pageSize) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			final LoginAccount value) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.selectdefaultcommunityitem, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.community_name);
		name.setText(value.getName());
		final RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.community_radiobutton);
		// The old listener is removed before the checked state is restored from
		// isDefaultCommunity. On a recycled view, that listener belongs to a different row's value
		// and would otherwise call SetDefaultAccount.
		radioButton.setOnCheckedChangeListener(null);
		if (value.isDefaultCommunity()) {
			radioButton.setChecked(true);
		}else {
			radioButton.setChecked(false);
		}
		//将RadioButton放入数组集合中
		if (!mRadioButtons.contains(radioButton))
			mRadioButtons.add(radioButton);
		//RadioButton的状态改变事件监听
		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Only a change to checked does anything. Unchecking the other buttons in the loop
				// below fires their listeners with an unchecked state, which this test ignores.
				if (radioButton.isChecked()) {//RadioButton选中
					//遍历RadioButton集合中的元素，使其状态置为未选中
					if (radioButton.isChecked()) {
						for (int j = 0; j < mRadioButtons.size(); j++) {
							mRadioButtons.get(j).setChecked(false);
						}
						//设置选中等于radioButton的状态
						radioButton.setChecked(true);
					}
					
					// 设置默认社区
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
					String session = sp.getString("session", "");
					String account = sp.getString("account", "");
					// The call uses the row's account ID together with the session and account
					// stored in preferences.
					boolean setDefaultState = CommconLoginandRegister.SetDefaultAccount(value.getID(), session, account);
					// For example, the user's first pick after opening the screen calls
					// SetDefaultAccount, shows no toast and sets isSet. The second pick shows
					// success or failure depending on setDefaultState.
					if (isSet) {
						if (setDefaultState) {
							mHandler.sendEmptyMessage(MSG_SUCCESS);
						}else {
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					}else {
						isSet = true;
					}
				}
			}
		});

		// Tapping anywhere on the row checks its button, which runs the listener above. Tapping a
		// row that is already checked does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!radioButton.isChecked()) {
					radioButton.setChecked(true);
				}
			}
		});
		return convertView;
	}
}
