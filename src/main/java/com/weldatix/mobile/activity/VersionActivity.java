/*
 * Shows the installed version and lets the user check for a newer one. onCreate reads the local
 * version number and starts a background task that fills version from
 * CommonDataHandler.checkVersion. The check button reuses that result, or queries again when it is
 * missing or unsuccessful. If the server version is higher, a ConfirmDialog is shown with
 * confirmDialogHandler, whose messages either start an update download thread or, for a forced
 * update, log out and end the process after a delay.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.entity.VersionEntity;
import com.weldatix.mobile.service.UpdateThread;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 版本检测Activity
 *
 */
public class VersionActivity extends CommonBaseActivity {

	TextView tvVersion;
	Button btnBack;
	Button btnVersion;
	int currentVersion;// 当前版本号
	/**
	 * Latest server check result; set by the background task and possibly replaced by the click
	 * handler, so it is null until one of them finishes.
	 */
	CommonResult<VersionEntity> version;
	private android.os.Handler confirmDialogHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// what 0 starts an UpdateThread for MyApplication.apkUrl; what 1 acts only when
				// obj holds non-empty text.
				case 0:
					// 启动更新线程
					UpdateThread uthread = new UpdateThread(MyApplication.apkUrl, VersionActivity.this);
					Thread thread = new Thread(uthread);
					thread.start();
					break;
				case 1:
					// 提示强制更新后退出系统
					if (msg.obj != null && !StrUtil.isNull(msg.obj.toString())) {
						// 开始退出
						MyApplication.toastMiddle(StrUtil.getResourceText(ct,R.string.tip_more_version_hasNewer_forceup));
						// Waits 3000 ms so the forced-update toast can be read before logging out,
						// finishing every tracked activity and calling System.exit(0).
						confirmDialogHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								CommconLoginandRegister.doLogout(MyApplication.nowApplication);
								CommonDataHandler.finishAllActivity();
								System.exit(0);
							}
						}, 3000);
					}
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_version);

		this.tvVersion = (TextView) this.findViewById(R.id.more_version_current);
		this.btnBack = (Button) this.findViewById(R.id.more_version_btn_back);
		this.btnBack.setOnClickListener(onBtnClick(0));
		this.btnVersion = (Button) this.findViewById(R.id.more_version_btn_check);
		this.btnVersion.setOnClickListener(onBtnClick(1));

		currentVersion = CommonDataHandler.getVersion(ct);
		tvVersion.setText(StrUtil.getResourceText(ct,R.string.title_version_pre) + ":" + CommonDataHandler.getVersionStr(ct));

		// 异步查找新版本
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... args) {
				// Runs off the main thread; the result is only stored, and nothing is shown until
				// the check button is pressed.
				version = CommonDataHandler.checkVersion();
				return null;
			}
		};
		task.execute();
	}

	/**
	 * 重写Activity返回方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first back-key event finishes the page and is consumed; repeats and other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Activity返回动态交互
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 统一设置按钮事件
	 */
	private View.OnClickListener onBtnClick(final int which) {
		// which selects the action: 0 closes the page, 1 runs the version check.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (which) {
					case 0:
						VersionActivity.this.finish();
						break;
					case 1:
						// 检查是否有新版本
						if (version == null || !version.isResult())
							version = CommonDataHandler.checkVersion();

						// v stays 0 when there is no successful result or reading it throws, which
						// makes the app count as newest. Example: currentVersion 5 and server v 6
						// shows an upgrade prompt; v 0 or 5 shows the newest-version toast.
						int v = 0;
						try {
							if (version.isResult() && version.getEntity() != null) {
								v = version.getEntity().getV();
							}
						} catch (Exception e) {
						}
						if (currentVersion < v) {
							// 升级提示
							if (version.getEntity().isForce()) {
								// 强制升级
								String[] tips = {
										// 标题
										StrUtil.getResourceText(ct,R.string.tip_new_version_forceup),
										// 描述
										StrUtil.getResourceText(ct,R.string.tip_more_version_hasNewer_forceup),
										// 版本说明
										"hidden",
										// 同意按钮
										StrUtil.getResourceText(ct,R.string.update_now),
										// 拒绝按钮
										StrUtil.getResourceText(ct,R.string.update_later) };
								// The forced dialog puts the server description in the
								// version-notes slot, tips[2].
								if (version.isResult() && version.getEntity() != null && version.getEntity().getDescription() != null) {
									tips[2] = version.getEntity().getDescription();
								}
								// The "forceUp" tag is passed only for a forced update; the normal
								// dialog passes null instead.
								ConfirmDialog dialog2 = new ConfirmDialog(
										VersionActivity.this, "forceUp", tips,
										confirmDialogHandler);
								dialog2.show();
							} else {
								// 普通升级
								String[] tips = {
										// 标题
										StrUtil.getResourceText(ct,R.string.tip_new_version),
										// 描述
										StrUtil.getResourceText(ct,R.string.tip_more_version_hasNewer),
										// 版本说明
										"hidden",
										// 同意按钮
										StrUtil.getResourceText(ct,R.string.update_now),
										// 拒绝按钮
										StrUtil.getResourceText(ct,R.string.update_later) };
								// The normal dialog instead replaces the description slot,
								// tips[1], leaving "hidden" in tips[2].
								if (version.isResult() && version.getEntity() != null && version.getEntity().getDescription() != null) {
									tips[1] = version.getEntity().getDescription();
								}
								ConfirmDialog dialog = new ConfirmDialog(
										VersionActivity.this, null, tips,
										confirmDialogHandler);
								dialog.show();
							}
						} else {
							MyApplication.toastMiddle(StrUtil.getResourceText(ct,R.string.msg_more_version_isNewest));
						}

						break;

				}

			}
		};
		return listener;
	}

	/**
	 * 页面打开时统计上传
	 */
	@Override
	protected void onResume() {
		super.onResume();
 		MobclickAgent.onPageStart("版本检测"); // 统计页面
 		MobclickAgent.onResume(this);
	}

	/**
	 * 页面关闭时统计上传
	 */
	@Override
	protected void onPause() {
		super.onPause();
 		MobclickAgent.onPageEnd("版本检测");
 		MobclickAgent.onPause(this);
	}
}
