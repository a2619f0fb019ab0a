/*
 * Base activity that adds each instance to MyApplication.activityList in onCreate and removes it
 * in onDestroy. While resumed, it listens for "com.weldatix.ACTION_SYSTEM" broadcasts. A broadcast
 * whose "type" extra is "typeSessionExpire" is passed to mBaseHandler, which logs out, finishes
 * this activity and opens LoginActivity. The receiver is registered in onResume and unregistered
 * in onPause, so only the resumed activity reacts.
 */
package com.weldatix.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.logutil.LogUtil;

/**
 * 基础Activity，监听系统广播，session过期时自动登出
 * 
 *
 */
public class BaseActivity extends FragmentActivity
{
	public static final String TAG = BaseActivity.class.getSimpleName();

	/** 系统Receiver，用于接收系统广播 */
	private SystemReceiver mBaseReceiver;

	/** 应用Context */
	protected Context ct;

	private static final int MSG_WHAT_NEWVERSION = 1;
	private static final int MSG_WHAT_SESSION_EXPIRE = 2;

	/**
	 * Defaults to true; subclasses can override it.
	 */
	public boolean onShowNavigationBar()
	{
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ct = getApplicationContext();
		MyApplication.activityList.add(this);
	}

	@Override
	protected void onResume()
	{
		try
		{
			// Priority 1000 places this receiver early among receivers of an ordered broadcast.
			IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_SYSTEM");

			// 设置优先级
			mFilterNotify.setPriority(1000);

			mBaseReceiver = new SystemReceiver();

			// From API 33 the receiver is registered as not exported, so only broadcasts from this
			// app reach it; older versions use the two-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mBaseReceiver, mFilterNotify, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mBaseReceiver, mFilterNotify);
			}
		}
		catch (Exception e)
		{
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		unregisterReceiver(mBaseReceiver);
		super.onPause();
	}

	/**
	 * The override is empty and does not call super, so no instance state is saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	public class SystemReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.hasExtra("type"))
			{
				String type = intent.getStringExtra("type");
				if ("typeSessionExpire".equals(type))
				{
					// Only the session-expire type is acted on; it is passed to the handler as a
					// message code.
					Message message = mBaseHandler.obtainMessage(MSG_WHAT_SESSION_EXPIRE, null);
					mBaseHandler.sendMessage(message);
				}
			}
		}
	}

	private Handler mBaseHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_WHAT_SESSION_EXPIRE:// session过期自动登出
				try
				{
					CommconLoginandRegister.doLogout(BaseActivity.this);
					Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
					// Both extras are set to the string "true" for LoginActivity.
					intent.putExtra("logout", "true");
					intent.putExtra("typeSessionExpire", "true");
					finish();
					startActivity(intent);
				}
				catch (Exception e)
				{
					LogUtil.e("自动登出时出错:",e);
				}
				break;
			}
		};
	};

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		MyApplication.activityList.remove(this);
	}

	// 重写onBackPressed()来拦截返回键。
	@Override
	public void onBackPressed()
	{
		// 判断当前Activity是否有父Activity
		if (getParent() != null)
		{
			getParent().onBackPressed();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Callback contract with a single retry method; NetExceptionBase implements it abstractly and
	 * leaves onRetryFetch to subclasses.
	 */
	public static interface INetException
	{
		public void onRetryFetch();
	}

	public static abstract class NetExceptionBase implements INetException
	{	
	}

}
