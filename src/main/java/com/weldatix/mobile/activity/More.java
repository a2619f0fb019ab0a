/*
 * Shows the settings screen. It reads the signed-in account and passport from default shared
 * preferences, looks up the user's full contact record, binds each menu row to a numbered click
 * listener, and loads the user's head image in the background. If the contact record is missing or
 * has no passport, DataLoader refreshes contact data and then posts a message to the handler. The
 * Back key sends the user to the home screen instead of closing this screen, and the exit button
 * logs out and opens the login screen. Page analytics start in onResume and end in onPause.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.PersonFullInfo;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.entity.InvitationEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.tool.SDUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class More extends CommonBaseActivity {

	/**
	 * Each layout row acts as a menu entry; setContent gives every row its own listener from
	 * onBtnClick, keyed by a fixed index.
	 */
	LinearLayout llytPersonInfo, llytMyCard, llytNotifySet, llytAdvise,
			llytVersion, llytCache,llytCommunitydefault, llytCommunityswitch,llytCommunityinvitation;
	Button btnExit;

	private SharedPreferences sp;
	private Context ct;
	/**
	 * Both are read once in onCreate, defaulting to an empty string. passport feeds the contact
	 * lookup, the head image URL and the cached head file name.
	 */
	private String account, passport;
	PersonFullInfo info;
	ImageView ivUserHead;
	TextView tvVersion;
	private TextView mTxt_invitation_num;

	/**
	 * Receives the what=0 message that DataLoader posts after a contact refresh. The switch has no
	 * cases, so the message leaves the screen unchanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		ct = getApplicationContext();
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");
		// The result can be null, and the check after setContent uses that to decide whether a
		// background refresh is needed.
		info = CommonContacts.queryFullContactByUserId(ct, passport, account, passport);
		llytPersonInfo = (LinearLayout) findViewById(R.id.more_personinfor);
		llytMyCard = (LinearLayout) findViewById(R.id.more_mycard);
		llytNotifySet = (LinearLayout) findViewById(R.id.more_notifyset);
		llytAdvise = (LinearLayout) findViewById(R.id.more_advise);
		llytVersion = (LinearLayout) findViewById(R.id.more_version);
		llytCache = (LinearLayout) findViewById(R.id.more_cache);
		mTxt_invitation_num= (TextView) findViewById(R.id.txt_invitaion_num);
		llytCommunityswitch= (LinearLayout)findViewById(R.id.more_community_switch);
		llytCommunitydefault= (LinearLayout)findViewById(R.id.more_community_default);
		llytCommunityinvitation= (LinearLayout)findViewById(R.id.more_community_invitation);
		ivUserHead = (ImageView) this.findViewById(R.id.user_touxiang);
		tvVersion = (TextView) this.findViewById(R.id.more_tv_version);
		btnExit = (Button) this.findViewById(R.id.more_btn_exit);

		// Must run after every findViewById above, because it attaches listeners and an image
		// callback to those views.
		setContent();

		if (info == null || StrUtil.isNull(info.getPassport())) {
			// The refresh runs off the UI thread; the screen is not updated when it finishes.
			new DataLoader().execute("");
		}
		// The label changes only for a positive count; at zero it keeps its layout text. For
		// example, 3 invitations show the check-invitation string in black followed by "(3)" in
		// grey.
		int num= loadInvitationNum();
		if ( num> 0) {
			mTxt_invitation_num.setText(Html.fromHtml("<font color='#000000'>"+ getString(R.string.community_check_invitation)+ "</font> <font color='#7a7a7a'>(" +num +")</font> "));
		}
	}
	/**
	 * Counts the list from QueryInvitations and treats a null or empty list as 0.
	 */
	private int loadInvitationNum() {
		List<InvitationEntity> mCommunityEntity = CommconLoginandRegister.QueryInvitations();
		if(mCommunityEntity != null && mCommunityEntity.size() > 0) {
			return mCommunityEntity.size();
		}
		return  0;
	}

	/**
	 * Index 1 to 9 map to the rows in layout order and index 0 to the exit button. The head image
	 * URL is the server address plus /HTTPAPI/file/head/4/ plus the passport, cached as
	 * heads/<passport>.jpg under the external root.
	 */
	private void setContent() {
		llytPersonInfo.setOnClickListener(onBtnClick(1));
		llytMyCard.setOnClickListener(onBtnClick(2));
		llytNotifySet.setOnClickListener(onBtnClick(3));
		llytAdvise.setOnClickListener(onBtnClick(4));
		llytVersion.setOnClickListener(onBtnClick(5));
		llytCache.setOnClickListener(onBtnClick(6));
		llytCommunityswitch.setOnClickListener(onBtnClick(7));
		llytCommunitydefault.setOnClickListener(onBtnClick(8));
		llytCommunityinvitation.setOnClickListener(onBtnClick(9));

		final ImageView ivTouxiang = ivUserHead;
		String urlString = MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + passport;
		ImageManager.asyncGetRemoteImage(urlString, MobileConstant.ROOT_External + "/heads/" + passport + ".jpg", new ImageManager.ImageCallback() {
			public void imageLoaded(Bitmap bmp) {
				ivTouxiang.setImageBitmap(bmp);
			}

		});

		// The version string gets a "V" prefix, so 2.1 is shown as "V2.1".
		tvVersion.setText("V" + CommonDataHandler.getVersionStr(ct));
		btnExit.setOnClickListener(onBtnClick(0));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press acts; key repeats from a held key go to the superclass. The
		// home intent puts the app in the background and leaves this activity alive.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		} else
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each call returns a new listener bound to one index. An index with no matching case does
	 * nothing on click.
	 */
	private View.OnClickListener onBtnClick(final int index) {
		return new View.OnClickListener() {
			public void onClick(View paramView) {

				switch (index) {
				case 1: {// 个人信息
					Intent intent = new Intent(More.this, PersonalInformationActivity.class);
					startActivity(intent);
					break;
				}
				case 2: {// i8名片
					Intent intent = new Intent(More.this, I8Card.class);
					startActivity(intent);
					break;
				}
				case 3: {// 通知设置
					Intent intent = new Intent(More.this, NotificationsSettingsActivity.class);
					startActivity(intent);
					break;
				}
				case 4: {// 意见反馈
					Intent intent = new Intent(More.this, FeedbackActivity.class);
					startActivity(intent);
					break;
				}
				case 5: {// 版本
					Intent intent = new Intent(More.this, VersionActivity.class);
					startActivity(intent);
					break;
				}
				case 6: {// 缓存
					// The six deletions are combined with &=, which does not short-circuit, so
					// every folder is attempted even after one fails. Any single false result
					// shows the retry toast, and an exception shows its own error toast.
					try {
						boolean br = SDUtil.deleteFiles(MobileConstant.ROOT_External + "/download/");
						br &= SDUtil.deleteFiles(MobileConstant.ROOT_External + "/heads/");
						br &= SDUtil.deleteFiles(MobileConstant.ROOT_External + "/assets/");
						br &= SDUtil.deleteFiles(MobileConstant.ROOT_External + "/temp");
						br &= SDUtil.deleteFiles(MobileConstant.ROOT_External + "/newMail/");
						br &= SDUtil.deleteFiles(MobileConstant.ROOT_External + "/weixin/");
						if (br)
							MyApplication.toastMiddle("缓存清除成功!");
						else
							MyApplication.toastMiddle("清除缓存时出错，请重试!");
					} catch (Exception e) {
						MyApplication.toastMiddle("清除缓存时出错!");
					}
					break;
				}
				case 0: {// 退出
					// Logout runs before the login screen opens. finish() removes this screen from
					// the back stack, and the string extra "logout"="true" is passed to
					// LoginActivity.
					CommconLoginandRegister.doLogout(More.this);
					Intent intent = new Intent(More.this, LoginActivity.class);
					intent.putExtra("logout", "true");
					finish();
					startActivity(intent);
					break;
				}
				case 7: {// 更改社区

					Intent intent = new Intent(More.this, SwitchcommunityActivity.class);
					startActivity(intent);

							break;
				}
				case 8: {// 设置默认社区

					Intent intent = new Intent(More.this, DefaultcommunityActivity.class);
					startActivity(intent);
					break;
				}
				case 9:{//邀请信息
					Intent intent = new Intent(More.this, CheckInvitationActivity.class);
					startActivity(intent);
					break;
				}
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Refreshes contact data through CommonContacts.updateTongxunlu on a worker thread. The
	 * returned string is unused, and onPostExecute, which runs on the UI thread, posts message 0
	 * to the handler.
	 */
	private class DataLoader extends AsyncTask<String, String, String> {
		@Override
		public String doInBackground(String... params) {

			CommonContacts.updateTongxunlu(ct);

			return "";
		}

		protected void onPreExecute() {

		}

		@Override
		public void onPostExecute(String result) {
			Message message = handler.obtainMessage(0, null);
			handler.sendMessage(message);
		}
	}

	/**
	 * The page is tracked under the name "设置", with onPageStart called before onResume and
	 * onPageEnd before onPause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置");
		MobclickAgent.onPause(this);
	}
}
