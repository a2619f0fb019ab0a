/*
 * Lets the user point the app at another server address, or return to a fixed built-in one.
 * Confirm tests the typed address by setting it on MyApplication and asking LoginProcess.getIMUrl
 * for a URL. Only a non-empty answer keeps the address: it is saved under the "serverIp" argument
 * of CommonDataHandler, the IM URL is stored, and the saved session, notify, loginid and passport
 * values in sp are blanked. Otherwise the previous address is put back. Reset removes the stored
 * argument, restores the fixed address, clears the IM URL and blanks the same saved values.
 */
package com.weldatix.mobile.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.LoginProcess;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 服务器配置界面类
 */
public class ServerConfigActivity extends CommonBaseActivity {

	Button btnBack, btnConfig;
	EditText etIp;
	TextView tvReset;


	/**
	 * The handler reads the message code but takes no action on it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_config);
		initView();
	}

	/**
	 * 服务器配置界面控件初始化
	 */
	private void initView() {

		etIp = (EditText) findViewById(R.id.server_ip);
		btnBack = (Button) findViewById(R.id.btn_return);
		btnConfig = (Button) findViewById(R.id.btn_queding);
		tvReset = (TextView)findViewById(R.id.tv_reset);
		
		CommonDataHandler.queryArg();
		String[] existIp = CommonDataHandler.getArg("serverIp");
		// The reset link is shown only when a "serverIp" argument is already stored.
		if(existIp!=null && existIp.length>0){
			tvReset.setVisibility(View.VISIBLE);
		}
		
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnConfig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ip = etIp.getText().toString();
				if (StrUtil.isNull(ip)) {
					MyApplication
							.toastMiddle("服务器地址不能为空！");
				} else if("http://api.company.example".equals(ip)){
					MyApplication
						.toastMiddle("私有服务器地址不能与默认配置相同！");
				} else {
					// The current address is kept so that a failed check can restore it.
					String oldIP = MyApplication.getServerIP();
					// The address is set before getIMUrl so that the check runs against the new
					// server.
					MyApplication.setServerIP(ip);
					LoginProcess lp = new LoginProcess();
					IResult<String> result = lp.getIMUrl();
					// Success needs a non-null result, isResult true, and a non-empty entity used
					// as the IM URL.
					if(result!=null && result.isResult() && !StrUtil.isNull(result.getEntity())){
						CommonDataHandler.removeArg("serverIp");
						CommonDataHandler.addArg("serverIp", ip, "");
						MyApplication.setServerIP(ip);
						MyApplication.setServerIMUrl(result.getEntity());
						tvReset.setVisibility(View.VISIBLE);
						// sp and ct come from CommonBaseActivity. Blanking the saved login values
						// means the next login starts without them.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("session", "");
						editor.putString("notify", "");
						editor.putString("loginid", "");
						editor.putString("passport", "");
						editor.commit();
						MyApplication
							.toastMiddle("已经成功修改服务器配置！");
					} else {
						MyApplication.setServerIP(oldIP);
						// With a network the server rejected the address; without one it could not
						// be checked at all.
						if(NetUtil.isNetworkAvailable(ct))
							MyApplication
							.toastMiddle("您输入的地址未通过服务器验证，请确保您输入的是正确的服务器地址！");
						else MyApplication
						.toastMiddle("当前网络不可用，无法验证服务器地址，本次修改失败，请稍后再试！");
					}
				}
				
				// The arguments are queried again after every outcome of confirm.
				CommonDataHandler.queryArg();
				
			}
		});
		
		tvReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonDataHandler.removeArg("serverIp");
				// The reset goes to this fixed address with no IM URL, and clears the same saved
				// login values as a successful change.
				MyApplication.setServerIP("http://myoa.company.example:8123");
				MyApplication.setServerIMUrl(null);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("session", "");
				editor.putString("notify", "");
				editor.putString("loginid", "");
				editor.putString("passport", "");
				editor.commit();
				MyApplication
				.toastMiddle("已经成功重置服务器配置！");
				CommonDataHandler.queryArg();
			}
		});
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause for analytics.
		MobclickAgent.onPageStart("服务器配置");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("服务器配置");
		MobclickAgent.onPause(this);
	}

}
