/*
 * Lets the user rename a chat group. The current name arrives in the launching Intent and prefills
 * the edit box, and the confirm button starts a background task that checks the network and the
 * text, then sends a rename request through IMSignalAHandler.changeGroupName. Each outcome, early
 * failure or callback result, is packed as a {Boolean, String} array into a Message for the
 * main-thread handler, which shows it as a toast. On success the local group and history records
 * take the new name, and one second later the activity returns RESULT_OK carrying it. The field
 * newName is shared by the task, the callback and the handler.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.WrapResult;
import com.weldatix.mobile.datahandler.IMDataHandler;
import com.weldatix.mobile.datahandler.IMSignalAHandler;
import com.weldatix.mobile.entity.IMGroupEntity;
import com.weldatix.mobile.entity.IMHistoryEntity;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.signala.hubs.HubInvokeCallback;
import com.weldatix.mobile.tool.IMEntityUtil;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.LoadingBlack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IMGroupNameEdit extends CommonBaseActivity {
	public static final String PARAM_GROUPNAME = "name";
	public static final String PARAM_GROUPID = "groupId";
	/**
	 * Selects which behaviour onBtnClick gives a button.
	 */
	private final int CASE_BACK = 0,CASE_EDIT_NAME=1;
	/**
	 * Used as the dialog id in onCreateDialog, the task type and the Message what read by the
	 * handler, so these three uses must stay equal.
	 */
	private static final int MSG_WHAT_SEND = 0;
	private Dialog dialog;
	private Button btnBack,btnSure;
	private EditText etGroupName;
	
	private String account;
	private String passport;
	private String groupId;
	private String groupName;
	/**
	 * Written by the background task and read later by the success Runnable when it builds the
	 * result Intent.
	 */
	private String newName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.im_groupname_edit);
		ct = getApplicationContext();
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Falls back to empty strings when absent; together with groupId these key the local group
		// and history lookups.
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");
		groupId = getIntent().getStringExtra(PARAM_GROUPID);
		groupName = getIntent().getStringExtra(PARAM_GROUPNAME);
		btnBack = (Button) findViewById(R.id.im_groupname_edit_back_btn);
		btnSure = (Button) findViewById(R.id.im_groupname_edit_sure_btn);		
		etGroupName = (EditText) findViewById(R.id.im_groupname_edit_name_et);
		this.prepareListener();
	}

	private void prepareListener() {
		// Prefills only when a name was passed, and puts the cursor at its end.
		if(!StrUtil.isNull(groupName)){
			etGroupName.setText(groupName);
			etGroupName.setSelection(groupName.length());
		}
			
		btnBack.setOnClickListener(onBtnClick(CASE_BACK));
		btnSure.setOnClickListener(onBtnClick(CASE_EDIT_NAME));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("更改对话群组名称");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("更改对话群组名称");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first press of back finishes; repeated back events and other keys fall through
		// to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			this.finish();
			ret = true;
		} else {
			// 其他按键可以继续起作用
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private View.OnClickListener onBtnClick(final int i) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (i) {
				case CASE_BACK:
					finish();
					break;
				case CASE_EDIT_NAME:
					// The string passed here is ignored by doInBackground.
					new DataSender(MSG_WHAT_SEND).execute("");
					break;
				}
			}
		};
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null ;
		switch (id) {		
			case MSG_WHAT_SEND:
				// Not cancelable, so the dialog stays until a removeDialog(type) call on one of
				// the task's exit paths.
				dialog = new LoadingBlack(this,R.style.DialogBlack,"正在提交");
				dialog.setCancelable(false);
				this.dialog  = dialog;
				break;
		}
		return dialog;
	}
	
	private class DataSender extends AsyncTask<String, String, String> {
		private int type ;
		/**
		 * Starts false, so every failure message carries false; only the success path in the
		 * callback sets it to true.
		 */
		private boolean result = false;
		private String msg = "";
		public DataSender(int what){
			type = what;
		}
		@Override
		protected void onPreExecute() {
			showDialog(type);
		}

		@Override
		public String doInBackground(String... params) {
			// Without a network the task reports a failure and returns without contacting the
			// server.
			if (!NetUtil.isNetworkAvailable(getApplicationContext())){
				msg = "哎呀，网络太不给力了，请检查网络连接！";
				removeDialog(type);
				Object[] objs = { result,msg};
				Message msgs = handler.obtainMessage(type, objs);
				handler.sendMessage(msgs);
				return null;
			}
			try {
				newName = etGroupName.getText().toString();
				
				if(StrUtil.isNull(newName) ){
					msg = "请输入讨论组名称！";
					removeDialog(type);
					Object[] objs = { result,msg};
					Message msgs = handler.obtainMessage(type, objs);
					handler.sendMessage(msgs);
					return null;
				}
				
				// The outcome of the request is reported from this callback, so the task's return
				// value and onPostExecute play no part.
				HubInvokeCallback callback = new HubInvokeCallback(){
					@Override
					public void OnResult(boolean isSucc, String data) {
						try {	
							// This local result shadows the task's field, which is why the lines
							// below write DataSender.this.result.
							WrapResult result = IMEntityUtil.parseIMResult(data);
							if(!result.isResult()){
								msg = result.getDescription();
								removeDialog(type);
								Object[] objs = { DataSender.this.result,msg};
								Message msgs = handler.obtainMessage(type, objs);
								handler.sendMessage(msgs);
								return ;
							}
							
							// Local records change only after the server accepts the rename; any
							// exception while reading or updating them goes to the catch below and
							// is reported as a failure with its message.
							IMGroupEntity groupEntity = IMDataHandler.queryGroupById(account, passport, groupId);
							groupEntity.setName(newName);
							IMDataHandler.updateGroup(groupEntity);
							
							IMHistoryEntity hisEntity= IMDataHandler.queryHistoryContactById(account, passport, groupId);
							hisEntity.setGroupName(newName);
							IMDataHandler.updateHistoryContact(hisEntity);
							
							// Set before the message is built, so the handler sees true and starts
							// the delayed finish.
							DataSender.this.result = true;
							msg = "操作成功！";
							
							removeDialog(type);
							Object[] objs = null;
							objs = new Object[] { DataSender.this.result,msg};
							Message msgs = handler.obtainMessage(type, objs);
							handler.sendMessage(msgs);
						} catch (Exception e) {
							msg = e.getMessage();
							removeDialog(type);
							Object[] objs = { DataSender.this.result,msg};
							Message msgs = handler.obtainMessage(type, objs);
							handler.sendMessage(msgs);
						}
						
					}

					@Override
					public void OnError(Exception ex) {
						LogUtil.e("IMLongPolling changeGroupName error: "+ex.getMessage());
						// Here no local variable shadows the task's field, so this assigns the
						// field directly.
						result = false;
						msg = "修改失败，请重试!";
						removeDialog(type);
						Object[] objs = {result,msg};
						Message msgs = handler.obtainMessage(type, objs);
						handler.sendMessage(msgs);
					}
				};
				// The request takes the group id first and the new name second.
				List<String> param = new ArrayList<String>();
				param.add(groupId);
				param.add(newName);
				IMSignalAHandler.changeGroupName(callback, param);
			} catch (Exception e) {
				msg = e.getMessage();	
				removeDialog(type);
				Object[] objs = { result,msg};
				Message msgs = handler.obtainMessage(type, objs);
				handler.sendMessage(msgs);
			}
			return null;
		}
		@Override
		public void onPostExecute(String fileId) {
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {	
				case MSG_WHAT_SEND:				
					Object[] objs = (Object[]) msg.obj;
					// Index 0 holds the Boolean outcome and index 1 the text, matching how every
					// sender builds the array.
					final boolean result = ((Boolean) objs[0]).booleanValue();
					final String msg1 = (String) objs[1];
					if (result) {
						MyApplication.toastMiddleShort(msg1);
						// The 1*1000 ms delay lets the success toast appear before the activity
						// finishes and hands back the new name under PARAM_GROUPNAME.
						handler.postDelayed(new Runnable(){
							@Override
							public void run() {
								Bundle bundle = new Bundle();
								bundle.putString(PARAM_GROUPNAME, newName);
								Intent mIntent = new Intent();  
								mIntent.putExtras(bundle);  
								setResult(RESULT_OK, mIntent);  
								finish();
							}},1*1000);
					} else
						MyApplication.toastMiddle(msg1);
					break;
			}
		}
	};
}
