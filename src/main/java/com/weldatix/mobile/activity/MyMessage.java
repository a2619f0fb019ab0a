/*
 * Shows a message hub screen: a numeric badge on each of several entries, plus three labels that
 * carry pending counts. onCreate, onResume, the refresh button and an OK result from a child
 * screen each start a worker thread. That thread reads the saved account and passport, fetches the
 * approval list, the receive list and a mail count into shared fields, then posts
 * MSG_LOADDONE_DAIBAN. Badge counts come separately: setNotify points mResult at
 * MyApplication.notifyMap and posts MSG_LOADDONE. All text and visibility changes to the count
 * views happen inside mHandler on the main thread.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.common.sdk.WFParamEnums;
import com.weldatix.mobile.datahandler.CommonMessage;
import com.weldatix.mobile.datahandler.CommonMicroMail;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.WorkFlowDataHandler;
import com.weldatix.mobile.entity.WFApproveList;
import com.weldatix.mobile.entity.WFReceiveList;
import com.weldatix.mobile.ui.LoadingBlack;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class MyMessage extends CommonBaseActivity
{
	private View mMessageitem1;
	private View mMessageitem2;
	private View mMessageitem3;
	private View mMessageitem4;
	private View mMessageitem5;
	private View mMessageitem6;
	private View mMessageitem7;
	private View mView;
	private WFApproveList wfApproveList;
	private WFReceiveList wfReceiveList;
	private MainServiceReceiver mReceiver;
	private TextView mTxtNum1;
	private TextView mTxtNum2;
	private TextView mTxtNum3;
	private TextView mTxtNum4;
	private TextView mTxtNum5;
	private TextView mTxtNum6;
	private TextView mTxtNum7;
	private TextView mTxt_name1;
	private TextView mTxt_name2;
	private TextView mTxt_name3;
	private Dialog mDialog;
	/**
	 * Message codes for mHandler; MSG_WHAT_INIT is also the dialog id used by showDialog,
	 * removeDialog and onCreateDialog.
	 */
	private final int MSG_LOADDONE = 1;
	private final int MSG_LOADDONE_DAIBAN = 2;
	private final int MSG_WHAT_INIT = 3;
	/**
	 * Written by worker threads or setNotify and read in mHandler only after the matching message
	 * is posted, so each handler pass sees the values set just before its send.
	 */
	private Map<String, NotifyBean> mResult;
	private CommonResult<WFApproveList> mResult1;
	private CommonResult<WFReceiveList> mResult2;
	private int mResult3;
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, which
	 * is the main thread; that is why handleMessage may touch views.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MSG_LOADDONE:
		    	// A key missing from the map yields null, which the code below treats as a zero or
		    	// hidden badge.
		    	NotifyBean rb1 = mResult.get("14cade64-c761-4471-85e7-beebf15851a5");
		    	NotifyBean rb11 = mResult.get("b4510a44-2f13-485a-a720-0c32adc06f70");
		    	NotifyBean rb2 = mResult.get("401f6e79-c3ae-441c-ab1c-343646df5da7");
		    	NotifyBean rb22 = mResult.get("3edcc63d-486e-441c-aac3-98694e17141d");
		    	NotifyBean rb4 = mResult.get("fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f");
		    	NotifyBean rb5 = mResult.get("a04bf0a9-488a-439d-b723-01f4ebd2848d");
		    	NotifyBean rb6 = mResult.get("78b9e6e7-d9d3-430c-8acb-bd934feee940");
		    	NotifyBean rb7 = mResult.get("3c711986-2ac0-4734-af9b-2b0b3ac15434");
		    	// The first two badges each add two entries. For example, rb1 count 3 with rb11
		    	// absent gives 3 + 0 = 3 and shows "3"; with both absent the total is 0 and the
		    	// badge is hidden.
		    	int total1 = (rb1 != null ? rb1.getCountInt() : 0) + (rb11 != null ? rb11.getCountInt() : 0);
				if (total1 > 0)
				{
					mTxtNum1.setVisibility(View.VISIBLE);
					mTxtNum1.setText(total1 + "");
				}
				else
					mTxtNum1.setVisibility(View.GONE);
				int total2 = (rb2 != null ? rb2.getCountInt() : 0) + (rb22 != null ? rb22.getCountInt() : 0);
				if (total2 > 0)
				{
					mTxtNum2.setVisibility(View.VISIBLE);
					mTxtNum2.setText(total2 + "");
				}
				else
					mTxtNum2.setVisibility(View.GONE);
				// These badges depend only on whether the bean exists, so a present bean with
				// count 0 still shows "0".
				if (rb4 != null)
				{
					mTxtNum4.setVisibility(View.VISIBLE);
					mTxtNum4.setText(rb4.getCountInt() + "");
				}
				else
					mTxtNum4.setVisibility(View.GONE);
				if (rb5 != null)
				{
					mTxtNum5.setVisibility(View.VISIBLE);
					mTxtNum5.setText(rb5.getCountInt() + "");
				}
				else
					mTxtNum5.setVisibility(View.GONE);
				if (rb6 != null)
				{
					mTxtNum6.setVisibility(View.VISIBLE);
					mTxtNum6.setText(rb6.getCountInt() + "");
				}
				else
					mTxtNum6.setVisibility(View.GONE);
				if (rb7 != null)
				{
					mTxtNum7.setVisibility(View.VISIBLE);
					mTxtNum7.setText(rb7.getCountInt() + "");
				}
				else
					mTxtNum7.setVisibility(View.GONE);
				break;
			case MSG_LOADDONE_DAIBAN:
				// Dismisses the loading dialog that the refresh button showed; removeDialog also
				// drops the cached instance, so onCreateDialog builds a fresh one on the next
				// showDialog.
				removeDialog(MSG_WHAT_INIT);
		    	// The label changes only when the call reports success; on failure the previous
		    	// text stays as it is.
		    	if (mResult1.isResult())
				{
		    		wfApproveList = mResult1.getEntity();
					if (wfApproveList != null && wfApproveList.getTotalNum() > 0)
					{
						// Appends the count in full-width parentheses inside a colored font tag.
						// For a total of 5 the label reads the examine text followed by （5）,
						// colored by Html.fromHtml.
						String value = getString(R.string.examine) + "<font color='#ff3600'>（" + wfApproveList.getTotalNum() + "）</font>";
						mTxt_name1.setText(Html.fromHtml(value));
					}
					else
						mTxt_name1.setText(R.string.examine);
				}
				if (mResult2.isResult())
				{
					wfReceiveList = mResult2.getEntity();
					if (wfReceiveList != null && wfReceiveList.getTotalNum() > 0)
					{
						String value = getString(R.string.flow) +  "<font color='#ff3600'>（" + wfReceiveList.getTotalNum() + "）</font>";
						mTxt_name2.setText(Html.fromHtml(value));
					}
					else
						mTxt_name2.setText(R.string.flow);	
				}
				// The mail count is a plain int; any value above 0 is appended in the same colored
				// style, otherwise only the label string is shown.
				if (mResult3 > 0)
				{
					String value = getString(R.string.mail) + "<font color='#ff3600'>（" + mResult3 + "）</font>";
					mTxt_name3.setText(Html.fromHtml(value));
				}
				else
					mTxt_name3.setText(R.string.mail);
				break;
			}			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since every findViewById there searches this
		// content view.
		setContentView(R.layout.newmessage);
		initView();
		loadData();
	}

	private void initView()
	{
		mView = findViewById(R.id.refreshButton1);
		mTxtNum1 = (TextView) findViewById(R.id.message_num1);
		mTxtNum2 = (TextView) findViewById(R.id.message_num2);
		mTxtNum3 = (TextView) findViewById(R.id.message_num3);
		mTxtNum4 = (TextView) findViewById(R.id.message_num4);
		mTxtNum5 = (TextView) findViewById(R.id.message_num5);
		mTxtNum6 = (TextView) findViewById(R.id.message_num6);
		mTxtNum7 = (TextView) findViewById(R.id.message_num7);
		mTxt_name1 = (TextView) findViewById(R.id.message_txt1);
		mTxt_name2 = (TextView) findViewById(R.id.message_txt2);
		mTxt_name3 = (TextView) findViewById(R.id.message_txt3);
		mMessageitem1 = findViewById(R.id.message1);
		mMessageitem2 = findViewById(R.id.message2);
		mMessageitem3 = findViewById(R.id.message3);
		mMessageitem4 = findViewById(R.id.message4);
		mMessageitem5 = findViewById(R.id.message5);
		mMessageitem6 = findViewById(R.id.message6);
		mMessageitem7 = findViewById(R.id.message7);
		// Shows the loading dialog first; it stays up until the fetch thread posts
		// MSG_LOADDONE_DAIBAN.
		mView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				showDialog(MSG_WHAT_INIT);
				refresh();
			}
		});
		// The first three entries start their screens with request code 2, so a RESULT_OK on
		// return triggers refresh through onActivityResult.
		mMessageitem1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MyMessage.this, WorkFlowListApprove.class);
				startActivityForResult(intent, 2);
			}
		});
		mMessageitem2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MyMessage.this, WorkFlowListReceive.class);
				startActivityForResult(intent, 2);
			}
		});
		mMessageitem3.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MyMessage.this, MicroMailActivity.class);
				startActivityForResult(intent, 2);
			}
		});
		mMessageitem4.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Started without a result request, so returning from this screen updates counts
				// only through the fetch in onResume.
				Intent intent = new Intent(MyMessage.this, CommunityMyComment.class);
				startActivity(intent);
			}
		});
		mMessageitem5.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MyMessage.this, CommunityAtme.class);
				startActivity(intent);
			}
		});
		mMessageitem6.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MyMessage.this, CommunityAtmeComment.class);
				startActivity(intent);
			}
		});
		mMessageitem7.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
	}

	/**
	 * Called by the framework on the first showDialog for an id; only MSG_WHAT_INIT builds a
	 * dialog, and any other id gets null.
	 */
	protected Dialog onCreateDialog(int which)
	{
		switch (which)
		{
		case MSG_WHAT_INIT:
			mDialog = new LoadingBlack(this, R.style.DialogBlack, "正在加载中...");
			return mDialog;
		default:
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only an OK result starts a new fetch; cancelled or other results leave the labels as
		// they were.
		if (resultCode == Activity.RESULT_OK)
			refresh();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refresh()
	{
		// The fetch runs off the main thread. Both list calls use the same fixed arguments, sorted
		// by last update date descending, and the handler reads only the success flag, the entity
		// and its total count.
		new Thread(new Runnable()
		{
			public void run()
			{
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
				String account = sp.getString("account", "");
				String passport = sp.getString("passport", "");
				mResult1 = WorkFlowDataHandler.getWFApproveList(account, passport, 1, 1, "", WFParamEnums.SortField.LastUpdateDate, WFParamEnums.OrderBy.Desc);
				mResult2 = WorkFlowDataHandler.getWFReceiveList(account, passport, 1, 1, "", WFParamEnums.WorkItemStatus.Active, WFParamEnums.SortField.LastUpdateDate, WFParamEnums.OrderBy.Desc);
				mResult3 = CommonMicroMail.getMicroMailNum();
				mHandler.sendEmptyMessage(MSG_LOADDONE_DAIBAN);
			}
		}).start();
	}

	private void loadData()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Runs CommonMessage.getNotify with this activity before setNotify, so the first
				// badge pass comes after that call on the same thread.
				CommonMessage.getNotify(MyMessage.this);
				setNotify();
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
				String account = sp.getString("account", "");
				String passport = sp.getString("passport", "");
				mResult1 = WorkFlowDataHandler.getWFApproveList(account, passport, 1, 1, "", WFParamEnums.SortField.LastUpdateDate, WFParamEnums.OrderBy.Desc);
				mResult2 = WorkFlowDataHandler.getWFReceiveList(account, passport, 1, 1, "", WFParamEnums.WorkItemStatus.Active, WFParamEnums.SortField.LastUpdateDate, WFParamEnums.OrderBy.Desc);
				mResult3 = CommonMicroMail.getMicroMailNum();
				mHandler.sendEmptyMessage(MSG_LOADDONE_DAIBAN);
			}
		}).start();
	}

	public void onResume()
	{
		// Repeats the same fetch as refresh each time the screen returns to the foreground, so
		// counts are current after any child screen closes.
		new Thread(new Runnable()
		{
			public void run()
			{
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
				String account = sp.getString("account", "");
				String passport = sp.getString("passport", "");
				mResult1 = WorkFlowDataHandler.getWFApproveList(account, passport, 1, 1, "", WFParamEnums.SortField.LastUpdateDate, WFParamEnums.OrderBy.Desc);
				mResult2 = WorkFlowDataHandler.getWFReceiveList(account, passport, 1, 1, "", WFParamEnums.WorkItemStatus.Active, WFParamEnums.SortField.LastUpdateDate, WFParamEnums.OrderBy.Desc);
				mResult3 = CommonMicroMail.getMicroMailNum();
				mHandler.sendEmptyMessage(MSG_LOADDONE_DAIBAN);
			}
		}).start();
		try
		{
			// Registered on the application context for this action; the priority of 1000 only
			// affects the delivery order of ordered broadcasts.
			IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_NOTIFY");
			mFilterNotify.setPriority(1000);
			// A new receiver is made on every resume, so onPause must unregister it each time, or
			// later broadcasts would reach several receivers.
			mReceiver = new MainServiceReceiver();
			MyApplication.nowApplication.registerReceiver(mReceiver, mFilterNotify);
		}
		catch (Exception e)
		{
		}
		// Updates the badges from the current map, since broadcasts sent while the screen was
		// paused were not received.
		setNotify();
		super.onResume();
		// The page name here must match the one passed to onPageEnd in onPause so the analytics
		// agent can pair the two calls.
		MobclickAgent.onPageStart("我的i8");
		MobclickAgent.onResume(this);
	}

	public void onPause()
	{
		MyApplication.nowApplication.unregisterReceiver(mReceiver);
		super.onPause();
		MobclickAgent.onPageEnd("我的i8");
		MobclickAgent.onPause(this);
	}

	public void setNotify()
	{
	    // Assigns the shared map itself to mResult, with no copy. This may run on a worker thread
	    // or in the receiver, so the view update is left to mHandler.
	    mResult = MyApplication.notifyMap;
		mHandler.sendEmptyMessage(MSG_LOADDONE);
	}

	/**
	 * Inner class so that onReceive can call the activity's setNotify for each notify broadcast
	 * received while the screen is resumed.
	 */
	public class MainServiceReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			setNotify();
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
