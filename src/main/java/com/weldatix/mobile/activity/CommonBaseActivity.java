/*
 * Base for the app's activities. It caches resources, preferences and an inflater, and keeps the
 * activity in MyApplication.activityList from onCreate to onDestroy. While resumed it listens at
 * priority 1000 for the "com.weldatix.ACTION_SYSTEM" broadcast. A "typeSessionExpire" type is
 * passed to mBaseHandler, which logs out, finishes the activity and opens LoginActivity with
 * "logout" and "typeSessionExpire" extras. Subclasses must call super in onCreate, onResume,
 * onPause and onDestroy so the list entry and the receiver registration stay paired.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.logutil.LogUtil;

/**
 * Activity基类
 */
public abstract class CommonBaseActivity extends Activity {
	protected Context ct;
	protected Resources res;
	protected SharedPreferences sp;
	private SystemReceiver mBaseReceiver;
	protected LayoutInflater lif;

	private static final int MSG_WHAT_NEWVERSION = 0x01;// 检查新版本
	private static final int MSG_WHAT_SESSION_EXPIRE = 0x02;// session过期出错

	/**
	 * Created on the main thread, so the logout and screen switch run there even though the
	 * receiver only posts a message.
	 */
	private Handler mBaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_SESSION_EXPIRE:
				try {
					CommconLoginandRegister.doLogout(CommonBaseActivity.this);
					Intent intent = new Intent(CommonBaseActivity.this, LoginActivity.class);
					intent.putExtra("logout", "true");
					intent.putExtra("typeSessionExpire", "true");
					// The current screen finishes before LoginActivity starts. Any failure during
					// logout is only logged.
					finish();
					startActivity(intent);
				} catch (Exception e) {
					LogUtil.e("自动登出时出错:", e);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		ct = getApplicationContext();
		sp = PreferenceManager.getDefaultSharedPreferences(ct);
		lif = LayoutInflater.from(ct);
		MyApplication.activityList.add(this);
	}

	protected class SystemReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("type")) {
				String type = intent.getStringExtra("type");
				if ("typeSessionExpire".equals(type)) {
					Message message = mBaseHandler.obtainMessage(MSG_WHAT_SESSION_EXPIRE, null);
					mBaseHandler.sendMessage(message);
				}
			}
			// Stops an ordered broadcast from reaching lower-priority receivers, whatever its
			// type.
			this.abortBroadcast();// 中断向下发送
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.activityList.remove(this);
	}

	@Override
	protected void onResume() {
		try {
			IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_SYSTEM");
			mFilterNotify.setPriority(1000);
			// A new receiver is registered on each resume, and onPause unregisters it.
			mBaseReceiver = new SystemReceiver();
			// From API 33 the receiver is registered as not exported, so broadcasts from other
			// apps do not reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mBaseReceiver, mFilterNotify, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mBaseReceiver, mFilterNotify);
			}
		} catch (Exception e) {
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mBaseReceiver);
		super.onPause();
	}

	protected void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// If nothing has focus, or the focused view refuses to show the keyboard, toggleSoftInput
		// is used instead.
		if (focus == null || !imm.showSoftInput(focus, 0)) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
