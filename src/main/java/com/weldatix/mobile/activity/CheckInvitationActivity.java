/*
 * Lists invitations to join an account and lets the user accept or reject each one, then continue
 * the login flow. The invitations come from the LoginResult's list or, when that is empty, from
 * QueryInvitations on a worker thread. Worker threads report back only by posting codes to
 * mHandler, and all view updates happen in its handleMessage. Tapping a row opens InvitationDialog
 * with mHandler and the entity, and MSG_JIESHOU or MSG_JUJUE carry that entity in msg.obj. The
 * next button leads to onNext, which picks the joined account and routes to token binding,
 * personal info, the main screen, or the account selection, add or create screens.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.communityAdapter;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.entity.InvitationEntity;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.AuthenticationDialog;
import com.weldatix.mobile.ui.InvitationDialog;
import com.weldatix.mobile.ui.NextDialog;

import java.util.List;

/**
 * 查看邀请
 */
public class CheckInvitationActivity extends CommonBaseActivity  implements communityAdapter.CommunityAdapter<InvitationEntity>{
	/**
	 * handleMessage expects the InvitationEntity in msg.obj for this code and for MSG_JUJUE.
	 */
	public static final int MSG_JIESHOU = 0x01;// 接受邀请
	public static final int MSG_JUJUE = 0x02;// 拒绝邀请
	private Button mBtn_next; //不接受邀请
	/**
	 * Read and changed from both the UI thread and worker threads. An entry is removed once its
	 * accept or reject call succeeds.
	 */
	private List<InvitationEntity> mCommunityEntity;
	private communityAdapter<InvitationEntity> mAdapter;
	// 列表
	private ListView mListview;
	private DisplayMetrics mDisplayMetrics;
	private InvitationEntity mEntity;
	private LayoutInflater mInflater;

	private LoginResult mLr;
	private Button mBtn_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkinvitation);
		mInflater = LayoutInflater.from(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// With no extras, mLr stays null, and the accept and reject threads then read their
			// credentials from preferences.
			mLr = (LoginResult) bundle.get("data");
		}
		if (mLr != null) {
			mCommunityEntity = mLr.getInvitationList();
		}
		initView();
		loadData();
	}



	private void initView() {
		mListview = (ListView) findViewById(R.id.list_community);
		mBtn_return = (Button) findViewById(R.id.btn_return);
		mBtn_next = (Button) findViewById(R.id.btn_next);
		// When invitations exist, "next" replaces "return", so the user must move on through the
		// invitation flow instead of simply closing.
		if (mCommunityEntity != null && mCommunityEntity.size() > 0) {
			mBtn_return.setVisibility(View.GONE);
			mBtn_next.setVisibility(View.VISIBLE);
		} else {
			mBtn_return.setVisibility(View.VISIBLE);
			mBtn_next.setVisibility(View.GONE);
		}
		mBtn_next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// If nothing has been accepted yet and invitations remain, NextDialog asks before
				// skipping; otherwise MSG_NULLNEXT goes straight to onNext. mCommunityEntity must
				// be non-null here.
				if(!isYaoqing && mCommunityEntity.size() > 0){
					NextDialog dialog = new NextDialog(CheckInvitationActivity.this, mHandler);
					dialog.show();
				}else{
					mHandler.sendEmptyMessage(MSG_NULLNEXT);
				}
			}
		});
		mBtn_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 不接受邀请下一步
	private void onNext() {
		// Runs on the worker thread started for MSG_NULLNEXT. It reaches the UI only through
		// mHandler messages or startActivity, and it uses mLr without a null check.
		List<LoginAccount> lsAccounts = CommconLoginandRegister
				.GetJoinedAccountList(mLr.getSession().getID(),
						"00000000-0000-0000-0000-000000000000");
		if (lsAccounts != null && lsAccounts.size() > 0) {
			// With exactly one joined account, that account becomes MyApplication.mAccountId and
			// mLr's account before any routing happens.
			if (lsAccounts.size() == 1) {
				MyApplication.mAccountId = lsAccounts.get(0).getID();
				mLr.setAccount(lsAccounts.get(0));
				// When the account needs a token, an empty TokenSN means it is not bound
				// (MSG_UNBINDING opens BindingTokenActivity). Otherwise the serial is stored in
				// mUserName for the AuthenticationDialog shown on MSG_BINDING.
				if (lsAccounts.get(0) != null && lsAccounts.get(0).isTokenSNFlag()) {
					if (StrUtil.isNull(lsAccounts.get(0).getTokenSN())) {
						LogUtil.e("登录 --> 未绑定");
						mHandler.sendEmptyMessage(MSG_UNBINDING);
					} else {
						LogUtil.e("登录 --> 已绑定");
						mUserName = lsAccounts.get(0).getTokenSN();
						mHandler.sendEmptyMessage(MSG_BINDING);
					}
				} else {
					// With no token required, the base-info flag sends the user to
					// EditPersonalInfoActivity. Otherwise MainActivity starts and doLogin runs
					// with this single account's id.
					if (lsAccounts.get(0).isBaseInfoFlag()) {
						Intent localIntent = new Intent(
								CheckInvitationActivity.this,
								EditPersonalInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", mLr);
						localIntent.putExtras(bundle);
						startActivity(localIntent);
					} else {

						Intent mainIntent = new Intent(
								CheckInvitationActivity.this, MainActivity.class);
						startActivity(mainIntent);
						CommconLoginandRegister
								.doLogin(CheckInvitationActivity.this, mLr
										.getSession().getID(), mLr.getSession()
										.getLoginID(), lsAccounts.get(0)
										.getID(), mLr.getSession()
										.getPassportID());
					}
				}
			} else {
				// With two or more joined accounts, the list is attached to mLr so the user can
				// pick a default.
				Intent localIntent = new Intent(CheckInvitationActivity.this,
						SelectDefaultCommunityActivity.class);
				Bundle bundle = new Bundle();
				mLr.setAccountList(lsAccounts);
				bundle.putSerializable("data", mLr);
				localIntent.putExtras(bundle);
				startActivity(localIntent);
			}
		} else {
			// With no joined account, the available account list is fetched and stored in mLr
			// (possibly null). A non-empty list leads to the add screen, an empty or null one to
			// the create screen.
			List<LoginAccount> listaccount = CommconLoginandRegister
					.GetAccountList(mLr.getSession().getID(),
							"00000000-0000-0000-0000-000000000000");
			mLr.setAccountList(listaccount);
			if (listaccount != null && listaccount.size() > 0) {
				// 有可供使用的企业号，但是该用户未加入，进入界面添加企业号
				Intent localIntent = new Intent(CheckInvitationActivity.this,
						AddcommunityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", mLr);
				localIntent.putExtras(bundle);
				startActivity(localIntent);
			} else {
				// 无企业号，创建新的企业号
				Intent localIntent = new Intent(CheckInvitationActivity.this,
						CreatecommunityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", mLr);
				localIntent.putExtras(bundle);
				startActivity(localIntent);
			}
		}
	}

	/**
	 * 接受邀请
	 */
	private boolean isYaoqing;
	private final int MSG_BINDING = 3;
	private final int MSG_UNBINDING = 4;
	private final int MSG_LOAD_DONE = 5;
	private final int MSG_DATA_NULL = 6;
	private final int MSG_INVITATION_SUCCESS = 7;
	private final int MSG_INVITATION_FAILURE = 8;
	private final int MSG_JUINVITAION_SUCCESS = 9;
	private final int MSG_JUINVITAION_FAILURE = 10;
	public static final int MSG_NULLNEXT = 11;// 跳过邀请，执行下一步
	private String mUserName;
	/**
	 * Shared message loop on the main thread. Worker threads post result codes here, and every
	 * adapter, list and dialog change happens here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Assigned for every message, so it becomes null after any empty message such as
			// MSG_LOAD_DONE.
			mEntity = (InvitationEntity) msg.obj;
			final InvitationEntity entity = (InvitationEntity) msg.obj;
			switch (msg.what) {
			case MSG_JIESHOU:
				new Thread(new Runnable() {
					@Override
					public void run() {
						String account;
						String session;
						// With a LoginResult, the session id comes from it along with the fixed
						// account argument. Without one, "session" and "account" are read from
						// default preferences, each defaulting to "".
						if (mLr != null) {
							account = "00000000-0000-0000-0000-000000000000";
							session = mLr.getSession().getID();
						} else {
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
							session = sp.getString("session", "");
							account = sp.getString("account", "");
						}
						boolean jieshou = CommconLoginandRegister.AcceptInvitation(
								entity.getID(), session, account);
						if (jieshou) {
							// The entry is removed before the success code is posted, so
							// notifyDataSetChanged on the UI thread sees the shorter list. For
							// example, three invitations with one accepted leave two rows, and
							// isYaoqing becomes true.
							mCommunityEntity.remove(entity);
							mHandler.sendEmptyMessage(MSG_INVITATION_SUCCESS);
							isYaoqing = true;
						} else {
							mHandler.sendEmptyMessage(MSG_INVITATION_FAILURE);
						}
					}
				}).start();
				break;
			case MSG_JUJUE:
				new Thread(new Runnable() {
					@Override
					public void run() {
						String account;
						String session;
						if (mLr != null) {
							account = "00000000-0000-0000-0000-000000000000";
							session = mLr.getSession().getID();
						} else {
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
							session = sp.getString("session", "");
							account = sp.getString("account", "");
						}
						boolean jujue = CommconLoginandRegister.RejectInvitation(
								entity.getID(), session, account);
						if (jujue) {
							mCommunityEntity.remove(entity);
							mHandler.sendEmptyMessage(MSG_JUINVITAION_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(MSG_JUINVITAION_FAILURE);
						}
					}
				}).start();
				break;
			case MSG_LOAD_DONE:
				// The adapter used here is the one assigned by loadData's worker before it posted
				// this message.
				mAdapter.setInitData(mCommunityEntity);
				mListview.setAdapter(mAdapter);
				break;
			case MSG_BINDING:// 动态密码已绑定
				// mUserName was set by onNext just before MSG_BINDING was sent.
				AuthenticationDialog dialog = new AuthenticationDialog(
						CheckInvitationActivity.this, mUserName, MyApplication.mContactId,
						mDisplayMetrics, mLr);
				dialog.show();
				break;
			case MSG_UNBINDING:// 动态密码未绑定
				// BindingTokenActivity reads both the "id" extra and the "data" bundle.
				Intent intent = new Intent(CheckInvitationActivity.this, BindingTokenActivity.class);
				intent.putExtra("id", MyApplication.mContactId);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", mLr);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case MSG_DATA_NULL:
				mListview.setVisibility(View.GONE);
				break;
			case MSG_INVITATION_SUCCESS:
				MyApplication.toastMiddleShort("接受邀请成功!");
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_INVITATION_FAILURE:
				MyApplication.toastMiddleShort("接受邀请失败!");
				break;
			case MSG_JUINVITAION_SUCCESS:
				MyApplication.toastMiddleShort("拒绝邀请成功!");
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_JUINVITAION_FAILURE:
				MyApplication.toastMiddleShort("拒绝邀请失败!");
				break;
			case MSG_NULLNEXT:
				new Thread(new Runnable() {
					@Override
					public void run() {
						onNext();
					}
				}).start();
				break;
			}
		}
	};

	/**
	 * The adapter is created on the worker thread before any message is posted, so MSG_LOAD_DONE
	 * always finds it set. If the list passed in is empty, invitations are queried; an empty or
	 * null result hides the list via MSG_DATA_NULL.
	 */
	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mAdapter = new communityAdapter<InvitationEntity>(CheckInvitationActivity.this);
				if (mCommunityEntity != null && mCommunityEntity.size() > 0) {
					mHandler.sendEmptyMessage(MSG_LOAD_DONE);
				} else {
					mCommunityEntity = CommconLoginandRegister.QueryInvitations();
					if(mCommunityEntity != null && mCommunityEntity.size() > 0){
						mHandler.sendEmptyMessage(MSG_LOAD_DONE);
					}else{
						mHandler.sendEmptyMessage(MSG_DATA_NULL);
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
	public List<InvitationEntity> nextPage(int index, int count) {
		return null;
	}

	/**
	 * Builds one invitation row, reusing convertView when given. The avatar is looked up in the
	 * memory cache, then on the SD card path under heads, and otherwise downloaded asynchronously.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			final InvitationEntity value) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.checkinvitationitem, parent, false);
		}
		final ImageView touxiang = (ImageView) convertView.findViewById(R.id.image_touxiang);
		// The tag ties the row's image view to its entity. The async callback sets the bitmap only
		// if the view still holds the same entity, so a recycled row never shows another inviter's
		// avatar.
		touxiang.setTag(value);
		TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
		TextView txt_community_name = (TextView) convertView.findViewById(R.id.txt_community_name);
		TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date);
		String inviterpid = value.getInviterPID();
		String info = value.getInviterName();
		txt_name.setText(info);
		Bitmap bitmap = ImageManager.getRemoteImageFromCache(
				MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + inviterpid);
		if(bitmap == null){
			bitmap = ImageManager.getRemoteImageFromSdcard(
					MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + inviterpid,
					MobileConstant.ROOT_External + "/heads/" + inviterpid + ".jpg");
			if(bitmap == null){
				// Clears any bitmap left from a recycled row while the download is in progress.
				touxiang.setImageBitmap(null);
				ImageManager.asyncGetRemoteImage(
						MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + inviterpid,
						MobileConstant.ROOT_External + "/heads/" + inviterpid + ".jpg",
						new ImageManager.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bmp) {
						if (touxiang.getTag() == value) {
							touxiang.setImageBitmap(bmp);
						}
					}
				});
			}else{
				touxiang.setImageBitmap(bitmap);
			}
		}else{
			touxiang.setImageBitmap(bitmap);
		}
		txt_community_name.setText("邀请您加入: " +  value.getAccountName());
		txt_date.setText(value.getExpire());
		// The listener is replaced on every bind so it captures this row's entity for
		// InvitationDialog.
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InvitationDialog dialog = new InvitationDialog(CheckInvitationActivity.this, mHandler, value);
				dialog.show();
			}
		});
		return convertView;
	}

}
