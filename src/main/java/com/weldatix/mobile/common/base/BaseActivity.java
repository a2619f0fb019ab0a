/*
 * Base class for the newer screens. onCreate adds the activity to MyApplication.activityList and
 * onDestroy removes it. A receiver registered in onResume and removed in onPause hears system and
 * message-queue broadcasts only while the screen is in front. Message-queue broadcasts go to
 * onBroadcastReceived. Any other broadcast is aborted, and a session-expiry one triggers logout
 * through baseHandler. showProgress always closes the previous dialog before opening a new one.
 */
package com.weldatix.mobile.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.LoginActivity;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.ActivityResultHandler;
import com.weldatix.mobile.ui.LoadingBlack;

/**
 * 新版界面的Activity基类：加入Activity列表，session过期时自动登出，
 * 把消息队列的广播交给子类，并把页面返回的结果交给登记的处理者
 */
public class BaseActivity extends Activity {
	protected Context context;
	protected Context appContext;
	protected LayoutInflater layoutInflater;
	protected ActivityResultHandler resultHandler;

	private BroadcastReceiver systemReceiver;

	private static final int MSG_WHAT_SESSION_EXPIRE = 0x02;// session过期出错

	/**
	 * Logout is posted through this Handler, so it runs on the main thread after onReceive has
	 * returned instead of inside it.
	 */
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_WHAT_SESSION_EXPIRE) {
				try {
					CommconLoginandRegister.doLogout(BaseActivity.this);
					Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
					intent.putExtra("logout", "true");
					intent.putExtra("typeSessionExpire", "true");
					// The current screen finishes before the login screen opens, and the extras
					// mark this as a session-expiry logout.
					finish();
					startActivity(intent);
				} catch (Exception e) {
					LogUtil.e("自动登出时出错:", e);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appContext = getApplicationContext();
		layoutInflater = LayoutInflater.from(this);
		// Subclasses must call super.onCreate so the activity is listed; LoadingUtil.hide reads
		// the last entry of this list.
		MyApplication.activityList.add(this);
	}

	/** 进度框的文字：showProgress(int, ...)的第一个参数是这里的序号 */
	private static final String[] PROGRESS_MESSAGES = { "正在加载...", "正在提交...", "正在保存..." };

	private Dialog progressDialog;

	/** 显示进度框（同一时间只有一个），cancelable为返回键能否关闭 */
	public void showProgress(String message, boolean cancelable) {
		// Closing the old dialog first keeps at most one on screen.
		hideProgress();
		progressDialog = new LoadingBlack(this, R.style.DialogBlack, message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void showProgress(int messageIndex, boolean cancelable) {
		// The index must be 0, 1 or 2; anything else throws ArrayIndexOutOfBoundsException.
		showProgress(PROGRESS_MESSAGES[messageIndex], cancelable);
	}

	public void showProgressDialog(String message, boolean cancelable) {
		showProgress(message, cancelable);
	}

	public void showProgressDialog(int messageIndex, boolean cancelable) {
		showProgress(messageIndex, cancelable);
	}

	public void showLoading(String message, boolean cancelable) {
		showProgress(message, cancelable);
	}

	public void showLoading(int messageIndex, boolean cancelable) {
		showProgress(messageIndex, cancelable);
	}

	public void showLoadingDialog(int messageIndex, boolean cancelable) {
		showProgress(messageIndex, cancelable);
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The reference is cleared even when the dialog is not showing, so a dialog already closed
		// by the back key is dropped too.
		progressDialog = null;
	}

	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Toggling is the fallback when no view has focus or the direct request fails.
		if (focus == null || !imm.showSoftInput(focus, 0)) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hideKeyboard() {
		hideSoftInput();
	}

	/** 子类的初始数据 */
	protected void initData() {
	}

	/** 消息队列发出的广播（type、data）交到这里 */
	public void onBroadcastReceived(Intent intent) {
	}

	public void setActivityResultHandler(ActivityResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(MobileConstant.ACTION_SYSTEM);
		filter.addAction(MobileConstant.ACTION_MESSAGE_QUEUE);
		// High priority lets this receiver run early for ordered broadcasts, so its abortBroadcast
		// can stop the receivers below it.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		systemReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ct, Intent intent) {
				if (MobileConstant.ACTION_MESSAGE_QUEUE.equals(intent.getAction())) {
					onBroadcastReceived(intent);
					return;
				}
				if ("typeSessionExpire".equals(intent.getStringExtra("type"))) {
					baseHandler.sendEmptyMessage(MSG_WHAT_SESSION_EXPIRE);
				}
				// Message-queue broadcasts returned above without being aborted, so other
				// receivers still get them.
				abortBroadcast();// 中断向下发送
			}
		};
		// On Android 13 and later the receiver is registered as not exported, so only this app's
		// broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(systemReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(systemReceiver, filter);
		}
	}

	@Override
	protected void onPause() {
		// Paired with onResume, which creates a new receiver on every resume.
		unregisterReceiver(systemReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before the activity goes away, so it is not left attached to a
		// destroyed window.
		hideProgress();
		MyApplication.activityList.remove(this);
		super.onDestroy();
	}
}
