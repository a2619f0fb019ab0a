/*
 * Shows one contact's details, identified by the "id" extra. It loads the avatar asynchronously,
 * reads the full contact record synchronously and fills each text row only when its value is
 * present. It also attaches dial and mail dialogs to those rows. The guanzhu and changyong toggles
 * are queried and updated on worker threads. Those threads write the volatile flags and post
 * MSG_GUANZHU or MSG_CHANGYONG to mHandler, which refreshes the buttons on the main thread.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.PersonFullInfo;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.ui.ContactsDialog;
import com.weldatix.mobile.ui.MailDialog;
import com.weldatix.mobile.ui.PhoneDialog;
import com.weldatix.mobile.ui.TelephoneDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 联系人详情
 */
public class ContactDetailActivity extends CommonBaseActivity {
	/**
	* 关注
	*/
	private final int MSG_GUANZHU = 1;
	/**
	* 常用
	*/
	private final int MSG_CHANGYONG = 2;

	/**
	* 讯息告知
	*/
	public static final int MSG_CONTACTS_DONE = 3;
	/**
	* 复制邮箱
	*/
	public static final int MSG_MAIL_COPY = 4;

	private Button mBtn_guanzhu;
	private View mImageGengduo;
	private View mViewZuoji;
	private View mViewShouji;
	private View mViewYouxiang;
	private Button mBtn_fanhui;
	private ImageView mImage_touxiang;
	private ImageView mImageXing;
	private TextView mTxt_cnname;
	private TextView mTxt_bumen;
	private TextView mTxt_zhiwei;
	private TextView mTxt_zuoji;
	private TextView mTxt_shouji;
	private TextView mTxt_youxiang;
	private TextView mTxt_qianming;
	private TextView mTxtChangyong;

	private View mXingxing;

	private String mName;
	private String mBumen;
	private String mShouji;
	private String mYouxiang;
	private String mZuoji;

	/**
	 * These flags are written by worker threads and read by mHandler on the main thread; volatile
	 * makes each write visible there.
	 */
	private volatile boolean mIsGuanzhu = false;
	private volatile boolean mIsstar = false;

	/**
	 * Contact id from the "id" extra. initView calls mid.equals, so the extra must be present.
	 */
	private String mid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contacts_detail);
		
		Intent intent = getIntent();
		mid = intent.getStringExtra("id");
		// initView must run first because loadData writes into the views it looks up.
		initView();

		loadData();
	}

	private void loadData() {
		// 异步加载个人头像
		String userHeadURL = MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + mid;
		String tempPath = MobileConstant.ROOT_External + "/heads/" + mid + ".jpg";
		ImageManager.asyncGetRemoteImage(userHeadURL, tempPath, new ImageManager.ImageCallback() {

			@Override
			public void imageLoaded(Bitmap bmp) {
				mImage_touxiang.setImageBitmap(bmp);

			}
		});

		// Credentials come from the default preferences and fall back to empty strings when never
		// stored.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
		String account = sp.getString("account", "");
		String passport = sp.getString("passport", "");

		// The record is read on the main thread and used without a null check, so the query must
		// return an object.
		PersonFullInfo personFullInfo = CommonContacts.queryFullContactByUserId(this, mid, account, passport);
		mName = personFullInfo.getCnName();
		mBumen = personFullInfo.getOrgName();
		mShouji = personFullInfo.getMPhone();
		mZuoji = personFullInfo.getTel();
		String zhiwei = personFullInfo.getPostion();
		String qianming = personFullInfo.getComment();
		mYouxiang = personFullInfo.getPassport();

		// 判断 为空则 不显示了
		if (mName != null && !"".equals(mName)) {
			mTxt_cnname.setText(mName);
		}
		if (mBumen != null && !"".equals(mBumen)) {
			mTxt_bumen.setText(mBumen);
		}
		if (zhiwei != null && !"".equals(zhiwei)) {
			mTxt_zhiwei.setText(zhiwei);
		}

		if (mZuoji != null && !"".equals(mZuoji)) {
			mTxt_zuoji.setText(mZuoji);
			// Click listeners are attached only when the number or address exists, so tapping an
			// empty row does nothing.
			mViewZuoji.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TelephoneDialog td = new TelephoneDialog(ContactDetailActivity.this, mZuoji);
					td.show();
				}
			});
		}
		if (mShouji != null && !"".equals(mShouji)) {
			mTxt_shouji.setText(mShouji);
			mViewShouji.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PhoneDialog pd = new PhoneDialog(ContactDetailActivity.this, mShouji);
					pd.show();
				}
			});
		}
		if (mYouxiang != null && !"".equals(mYouxiang)) {
			mTxt_youxiang.setText(mYouxiang);
			mViewYouxiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// mHandler is handed to the dialog. This screen's handler answers
					// MSG_MAIL_COPY and MSG_CONTACTS_DONE with toasts.
					MailDialog md = new MailDialog(ContactDetailActivity.this, mYouxiang, mHandler);
					md.show();
				}
			});
		}
		if (qianming != null && !"".equals(qianming)) {
			mTxt_qianming.setText(qianming);
		}
		
		//设置 关注状态 和常用状态
		mBtn_guanzhu.setEnabled(false);
		mXingxing.setEnabled(false);
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Both flags are set before either message is sent, so each handler case reads the
				// queried value.
				mIsGuanzhu = CommonContacts.queryAttentionState(ContactDetailActivity.this, mid);
				mIsstar = CommonContacts.isChangyong(ContactDetailActivity.this, mid);

				mHandler.sendEmptyMessage(MSG_GUANZHU);
				mHandler.sendEmptyMessage(MSG_CHANGYONG);
			}
        	
        }).start();
	}

	private void initView() {
		mBtn_guanzhu = (Button) findViewById(R.id.contacts_guanzhu);
		mBtn_fanhui = (Button) findViewById(R.id.btn_return);
		mImageGengduo = findViewById(R.id.gengduocaozuo);
		mImageXing = (ImageView) findViewById(R.id.contacts_xingxing);
		mTxtChangyong = (TextView) findViewById(R.id.contacts_ischangyong);
		mXingxing = findViewById(R.id.changyong);

		mViewZuoji = findViewById(R.id.contacts_list3);
		mViewShouji = findViewById(R.id.contacts_list4);
		mViewYouxiang = findViewById(R.id.contacts_list5);
		mTxt_qianming = (TextView) findViewById(R.id.contacts_qianming);
		mTxt_bumen = (TextView) findViewById(R.id.contacts_content_txt1);
		mTxt_zhiwei = (TextView) findViewById(R.id.contacts_content_txt2);
		mTxt_zuoji = (TextView) findViewById(R.id.contacts_content_txt3);
		mTxt_shouji = (TextView) findViewById(R.id.contacts_content_txt4);
		mTxt_youxiang = (TextView) findViewById(R.id.contacts_content_txt5);
		mImage_touxiang = (ImageView) findViewById(R.id.img_touxiang);
		mTxt_cnname = (TextView) findViewById(R.id.contacts_name);

		// Viewing one's own contact hides both toggles; INVISIBLE keeps their space in the layout.
		if (mid.equals(MyApplication.mContactId)) {
			//自己的 详情 不能点击 关注 和 常用
			mBtn_guanzhu.setVisibility(View.INVISIBLE);
			mXingxing.setVisibility(View.INVISIBLE);
		}

		mBtn_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mBtn_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current flag picks the code passed to updateAttentionState: 2 when set, 1
				// when clear. The flag flips and the label updates only on success; on failure
				// only a log line is written.
				if (mIsGuanzhu) {
					new Thread(new Runnable(){
						@Override
						public void run() {
							boolean is = CommonContacts.updateAttentionState(ContactDetailActivity.this, 2, mid);
							if (is) {
								//取消关注成功
								mIsGuanzhu = false;
								mHandler.sendEmptyMessage(MSG_GUANZHU);
							}else{
								LogUtil.e("取消关注失败!!");
							}
						}
					}).start();
				} else {
					new Thread(new Runnable(){
						@Override
						public void run() {
							boolean is = CommonContacts.updateAttentionState(ContactDetailActivity.this,1,mid);
							if (is) {
								//加关注成功
								mIsGuanzhu = true;
								mHandler.sendEmptyMessage(MSG_GUANZHU);
							}else{
								LogUtil.e("加关注失败!!");
							}
						}
					}).start();
				}
			}
		});

		mImageGengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the fields as loaded, so any value that was null or empty reaches the
				// dialog unchanged.
				ContactsDialog cd = new ContactsDialog(ContactDetailActivity.this, mid, mShouji, mZuoji, mBumen,
						mYouxiang, mName, mHandler);
				cd.show();
			}
		});

		mXingxing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mIsstar) {
					new Thread(new Runnable(){
						@Override
						public void run() {
							// After the change succeeds, the local record's xihuan field is set to
							// "0" here and "1" in the other branch. The flag flips whatever
							// updatePeopleInfo returns.
							boolean is = CommonContacts.deleteChangyong(ContactDetailActivity.this, mid);
							// 更新为非常用联系人
							if (is) {
								//更新 xihuan 值
                                HashMap<String, String> values = new HashMap<String, String>();
								values.put("xihuan", "0");
								CommonContacts.updatePeopleInfo(ContactDetailActivity.this, mid, values, MyApplication.mAccountId);
								//取消常用成功
								mIsstar = false;
								mHandler.sendEmptyMessage(MSG_CHANGYONG);
							} else {
								LogUtil.e("取消常用联系人失败!!");
							}
						}
					}).start();
				} else {
					new Thread(new Runnable(){
						@Override
						public void run() {
							boolean is = CommonContacts.setChangyong(ContactDetailActivity.this, mid);
							// 是常用联系人
							if (is) {
								//更新 xihuan 值
                                HashMap<String, String> values = new HashMap<String, String>();
								values.put("xihuan", "1");
								CommonContacts.updatePeopleInfo(ContactDetailActivity.this, mid, values, MyApplication.mAccountId);
								//设为常用成功
                                mIsstar = true;
								mHandler.sendEmptyMessage(MSG_CHANGYONG);
							} else {
								LogUtil.e("设置常用联系人失败!!");
							}
							
						}
					}).start();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views for messages posted by worker threads.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GUANZHU:
				// Re-enables the button disabled in loadData and picks its label from the flag.
				mBtn_guanzhu.setEnabled(true);
				if (mIsGuanzhu) {
					//设置已关注
					mBtn_guanzhu.setText(R.string.contacts_detail_quxiaoguanzhu);
				}else{
					//设置为关注
					mBtn_guanzhu.setText(R.string.contacts_detail_guanzhu);
				}
				break;
			case MSG_CHANGYONG:
				// Re-enables the changyong toggle and sets its star image and label from mIsstar.
				mXingxing.setEnabled(true);
				if (mIsstar) {
					//设置已为常用联系人
					mImageXing.setImageResource(R.drawable.contacts_star_on);
					mTxtChangyong.setText(R.string.contacts_detail_feichangyong);
				}else{
					//设置为非常用联系人
					mImageXing.setImageResource(R.drawable.contacts_star_off);
					mTxtChangyong.setText(R.string.contacts_detail_changyong);
				}
				break;
			case MSG_CONTACTS_DONE:
				MyApplication.toastMiddleShort(getString(R.string.contacts_done));
				break;
			case MSG_MAIL_COPY:
				MyApplication.toastMiddleShort(getString(R.string.contacts_mail_copy));
				break;
			default:
				break;
			}
		}
	};

	protected void onResume() {

		super.onResume();
		// Page start and end use the same page name so analytics records this screen's visit.
		MobclickAgent.onPageStart("联系人详情");
		MobclickAgent.onResume(this);
	}

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("联系人详情");
        MobclickAgent.onPause(this);
    }
}
