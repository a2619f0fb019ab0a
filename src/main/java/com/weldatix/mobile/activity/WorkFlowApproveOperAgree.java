/*
 * Activity that submits an "agree" decision for one workflow item with an optional comment.
 * onCreate reads the process and work item ids and the stored account and passport. The send
 * button runs DataSender, which shows a blocking dialog, calls WorkFlowDataHandler.wFApprove with
 * ApproveAction.Agree off the UI thread, and passes (result, message) to the handler. On success
 * the handler disables send and returns RESULT_OK with a "result" extra after 3000 ms; on failure
 * it only shows a toast.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.WFParamEnums;
import com.weldatix.mobile.datahandler.WorkFlowDataHandler;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.LoadingBlack;
import com.umeng.analytics.MobclickAgent;

/**
 * 流程同意
 * 
 */
public class WorkFlowApproveOperAgree extends CommonBaseActivity {

	/**
	 * Keys for the intent extras; a missing extra becomes -1 and is sent as is.
	 */
	public static final String PARAM_PROCID = "procId";
	public static final String PARAM_WORKITEMID = "workItemId";
	
	private long procInstId;
	private long workItemId;
	RelativeLayout main;
	EditText comment;
	Button btnSend, btnBack;	

	private String account, passport;
	private SharedPreferences sp;
	
	/**
	 * Used both as the dialog id and the handler's message what.
	 */
	private static final int MSG_WHAT_SEND = 0;
	
	/**
	 * The dialog can't be cancelled, so it stays until onPostExecute calls removeDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case MSG_WHAT_SEND:
				this.dialog = new LoadingBlack(this, R.style.DialogBlack, "审批意见正在提交");
				this.dialog.setCancelable(false);
				dialog = this.dialog;
				break;
			default:
				dialog = null;
		}
		return dialog;
	}
	
	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workflow_oper_agree);
		procInstId = getIntent().getLongExtra(PARAM_PROCID, -1);
		workItemId = getIntent().getLongExtra(PARAM_WORKITEMID, -1);
		
		this.sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		this.account = sp.getString("account", "");
		this.passport = sp.getString("passport", "");
		
		this.main=(RelativeLayout)findViewById(R.id.operate_agree_content);
		this.comment = (EditText) findViewById(R.id.operate_agree_comment);
		this.comment.requestFocus();
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(main, 0);
		this.btnBack = (Button) findViewById(R.id.operate_agree_btn_back);
		this.btnBack.setOnClickListener(onBtnClick(0));
		this.btnSend = (Button) findViewById(R.id.operate_agree_btn_send);
		this.btnSend.setOnClickListener(onBtnClick(1));		
	}	
	
	/**
	 * First back press finishes without a result and consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_SEND:					
					Object[] values = (Object[])msg.obj;
					final boolean result = (Boolean)values[0];
					String msgStr = (String)values[1];
					// Send is disabled during the 3000 ms before finish, so no second submit can
					// start.
					if (result == true) {
						MyApplication.toastMiddleShort(msgStr);
						btnSend.setEnabled(false);
						handler.postDelayed(new Runnable() {							
							@Override
							public void run() {
								Bundle bundle = new Bundle();
								bundle.putBoolean("result", result);
								Intent intent = new Intent();
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);								
								finish();
							}
						}, 3000);
					}
					else {
						MyApplication.toastMiddle(msgStr);
					}						
				break;

			}
		}
	};
	
	/**
	 * Index 0 finishes; index 1 starts a new DataSender per click.
	 */
	private View.OnClickListener onBtnClick(final int index) {
		return new View.OnClickListener() {
			public void onClick(View view) {
				switch (index) {
				case 0:
					finish();
					break;
				case 1:
					new DataSender(MSG_WHAT_SEND).execute("");
					break;
				
				}
			}
		};
	}
	
	private class DataSender extends AsyncTask<String, String, String> {
		
		private boolean result = false;
		private String msg = "";
		private int type;

		public DataSender(int type) {
			this.type = type;
		}

		@Override
		public String doInBackground(String... params) {
			// Without network the server is not called and result stays false.
			if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
				msg = "哎呀，网络太不给力了，请检查网络连接！";
			} else {
				String message = comment.getText().toString();
				// An empty comment falls back to the field's hint text.
				if (StrUtil.isNull(message))
					message = comment.getHint().toString();
				// Sends the Agree action with the comment as the sixth argument and the other
				// string arguments empty.
				result = WorkFlowDataHandler.wFApprove(account, passport, WFParamEnums.ApproveAction.Agree, procInstId, workItemId,
						"", message, "", "");
				if (result == true) {
					msg = "操作成功，您的审批操作:同意！";
				} else {
					msg = "审批失败，请重试!";
				}
			}
			return null;
		}

		protected void onPreExecute() {
			showDialog(type);
		}

		@Override
		public void onPostExecute(String value) {
			// Closes the dialog, then posts the (result, msg) pair to the handler with type as
			// what.
			removeDialog(type);
			Object[] values = new Object[] { result, msg };
			Message msg = handler.obtainMessage(type, values);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Page start and resume pair with page end and pause below under the same page name.
	 */
	@Override
	protected void onResume() {		
		super.onResume();
		MobclickAgent.onPageStart("流程审批同意");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("流程审批同意");
		MobclickAgent.onPause(this);
	}
}
