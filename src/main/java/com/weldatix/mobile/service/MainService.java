/*
 * Runs in the background as a started Android service, driving four self-rescheduling timers on
 * one Handler: a notification poll, an hourly refresh chain (organisation, process names, IM data,
 * version, whitelist, contacts), an IM connection watchdog and a remote-log tick. Timers that do
 * network work hand it to a new worker thread, and that thread re-posts the same Runnable, so a
 * timer keeps going only while each run posts its next one. The work shares MyApplication statics
 * (imCon, usingLongPolling, procNameList) and day stamps kept in SharedPreferences or config.
 * onDestroy removes pending posts and unregisters the notification receiver that onCreate
 * registered.
 */
package com.weldatix.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.common.sdk.WrapResult;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.datahandler.CommonMessage;
import com.weldatix.mobile.datahandler.CommonOrgs;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.datahandler.IMDataHandler;
import com.weldatix.mobile.datahandler.IMSignalAHandler;
import com.weldatix.mobile.datahandler.WorkFlowDataHandler;
import com.weldatix.mobile.entity.VersionEntity;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.signala.ConnectionState;
import com.weldatix.mobile.signala.hubs.HubInvokeCallback;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.SDUtil;
import com.weldatix.mobile.tool.StrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainService extends Service {

	private static final String TAG = "MainService";
	/**
	 * Created along with the service, so it is bound to that thread's looper; posts made from
	 * worker threads still run their Runnables there.
	 */
	private Handler handler = new Handler();
	private MyNotifyReceiver receiverNotify;
	/**
	 * Seconds the IM task has seen the app as not running, counted in 30-second steps and reset to
	 * 0 on any tick where the app is running.
	 */
	private int imBackgroundTime = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// First delays: notifications after 30 s, the refresh chain after 60 s, the remote-log
		// tick after 30 min and the IM watchdog after 1 s.
		handler.postDelayed(mTaskNotify, 30000);
		try {
			IntentFilter mFilterNotify = new IntentFilter(MobileConstant.ACTION_BAR_NOTIFICATION);
			// Priority only matters for ordered broadcasts; it lets this receiver see
			// ACTION_BAR_NOTIFICATION ahead of lower-priority receivers.
			mFilterNotify.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			receiverNotify = new MyNotifyReceiver ();
			this.registerReceiver(receiverNotify, mFilterNotify);
		} catch (Exception ex) {
			LogUtil.e(TAG, ex);
		}
		handler.postDelayed(mTaskContact, 1000 * 60);
		handler.postDelayed(mTaskRemoteLog, 1000 * 60 * 30);
		handler.postDelayed(mTaskIMLongPolling, 1000);
	}

	@Override
	public void onStart(Intent i, int startId) {
		super.onStart(i, startId);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(mTaskNotify);
		handler.removeCallbacks(mTaskContact);
		handler.removeCallbacks(mTaskRemoteLog);
		handler.removeCallbacks(mTaskIMLongPolling);
		this.unregisterReceiver(receiverNotify);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started, not bound: returning null means clients cannot bind to the service.
		return null;
	}

	private Runnable mTaskNotify = new Runnable() {
		@Override
		public void run() {
			Thread mThread = new Thread(new Runnable() {
				public void run() {
					getNotify();
					// Polls every minute unless IM is connected and long polling is on; in that
					// case the server's "interval" config gives the period in minutes, e.g. "5"
					// gives 1000*60*5 = 300000 ms.
					if (MyApplication.imCon == null || MyApplication.imCon.getCurrentState() == null || !MyApplication.imCon.getCurrentState().getState().equals(ConnectionState.Connected) || !MyApplication.usingLongPolling){
						handler.postDelayed(mTaskNotify, 1000 * 60);
					} else {
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						ArrayList<String> configVals = CommonDataHandler.queryConfig("interval", sp.getString("account", ""),
								sp.getString("passport", ""), "interval");
						// If the config is missing, empty or not positive, no further post is made
						// here.
						if (configVals != null && configVals.size() > 0) {
							if (Integer.parseInt(configVals.get(0)) > 0)
								handler.postDelayed(mTaskNotify, 1000 * 60 * Integer.parseInt(configVals.get(0)));
						}
					}
				}
			});
			mThread.start();
		}
	};

	private Runnable mTaskContact = new Runnable() {
		public void run() {
			Thread mThread = new Thread(new Runnable() {
				public void run() {
					// The steps run in this order on one worker thread, each apart from
					// updateKankanWhiteList catching its own exceptions, and the chain then
					// re-posts itself hourly.
					updateOrgs();
					updateProcNames();
					updateIMData();
					checkVersion();
					updateKankanWhiteList();
					updateContact();
					handler.postDelayed(mTaskContact, 1000 * 60 * 60);
				}
			});
			mThread.start();
		}
	};

	private Runnable mTaskRemoteLog = new Runnable() {
		public void run() {
			handler.postDelayed(mTaskRemoteLog, 1000 * 60 * 60);
		}
	};
	
	private Runnable mTaskIMLongPolling = new Runnable() {
		public void run() {
			Thread mThread = new Thread(new Runnable() {
				public void run() {
					// While the app is running, the IM connection is checked or rebuilt: a failed
					// connect or reconnect retries after 5 s, and every other outcome re-checks
					// after 60 s.
					if(CommonDataHandler.isRunning()){
						// With no connection object or no state yet, a fresh connect is attempted;
						// on failure imCon is cleared so the next tick takes this branch again.
						if (MyApplication.imCon == null || MyApplication.imCon.getCurrentState() == null) {
							LogUtil.e("IMLongPolling mTaskIMLongPolling: connect()");
							WrapResult wrapresult = IMSignalAHandler.connect(false);
							if (!wrapresult.isResult()) {
								MyApplication.imCon = null;
								handler.postDelayed(mTaskIMLongPolling, 5000);
							}else {
								handler.postDelayed(mTaskIMLongPolling, 1000 * 60);
							}
						} else {
							if (MyApplication.imCon.getCurrentState().getState().equals(ConnectionState.Connected)) {
								handler.postDelayed(mTaskIMLongPolling, 1000 * 60);
							} else {
								WrapResult wrapresult;
								LogUtil.e("IMLongPolling mTaskIMLongPolling: " + MyApplication.imCon.getCurrentState().getState().name());
								// Reconnect is skipped while there is no network, and the task
								// just waits a minute.
								if (NetUtil.isNetworkAvailable(MyApplication.nowApplication)){
									wrapresult = IMSignalAHandler.reConnect();
									if (!wrapresult.isResult()) {
										handler.postDelayed(mTaskIMLongPolling, 5000);
									}else {
										handler.postDelayed(mTaskIMLongPolling, 1000 * 60);
									}
								} else {
									handler.postDelayed(mTaskIMLongPolling, 1000 * 60);
								}
								
							}
						} 
						// Any running tick restarts the background countdown, so quitIM fires
						// again only after a new stretch in the background.
						imBackgroundTime = 0;
					}
					else{
						// True only when the counter is exactly 30 with 30-second steps: the first
						// background tick sees 0 and skips, the second sees 30 and quits IM, later
						// ticks see 60 or more and skip.
						if(imBackgroundTime <= 30 && imBackgroundTime + 30 > 30){//后台30秒水票断开通道
							try{

								HubInvokeCallback quitCallback = new HubInvokeCallback() {

									@Override
									public void OnError(Exception ex) {
										LogUtil.e("IMLongPolling quitIM error: " + ex.getMessage());
									}

									@Override
									public void OnResult(boolean succeeded, String response) {
										try {
											// Long polling is marked off only once the quit call
											// reports a result, which also moves mTaskNotify back
											// to its one-minute period.
											MyApplication.usingLongPolling = false;
											LogUtil.d(response);
										}catch (Exception ex){
											LogUtil.e("IMLongPolling quitIM error: " + ex.getMessage());
										}
									}
								};
								IMSignalAHandler.quitIM(quitCallback);
							}catch (Exception e){
								e.printStackTrace();
							}
						}
						imBackgroundTime += 30;
						handler.postDelayed(mTaskIMLongPolling, 1000 * 30);
					}
				}
			});
			mThread.start();
		}
	};

	/**
	 * Exceptions are caught here so that mTaskNotify's worker always goes on to decide its next
	 * post; a failed result is logged with its code and description.
	 */
	private void getNotify() {
		try {
			CommonResult<ArrayList<NotifyBean>> result = CommonMessage.getNotify(MyApplication.nowApplication);
			if (result.isResult()) {
				ArrayList<NotifyBean> notifyBeans = result.getEntity();
				if (notifyBeans != null && notifyBeans.size() > 0) {
				}
			} else {
				LogUtil.e(TAG, "getNotify error: " + result.getCode() + "   " + result.getDescription());
			}
		} catch (Exception ex) {
			LogUtil.e(TAG, "getNotify exception: " + ex);
		}
	}

	private void updateContact() {
		try {
			// The stamp is compared by calendar day only: a stored "yyyy/MM/dd HH:mm:ss" value is
			// parsed and reformatted to "yyyy/MM/dd" before it is matched against today's date.
			ArrayList<String> lastUpdateValues = CommonDataHandler.queryConfig("lastUpdateContactSuccessDate", MyApplication.mAccountId, MyApplication.mContactId, "");
			String lastUpdate = null;
			if (lastUpdateValues != null && lastUpdateValues.size() > 0) {
				lastUpdate = lastUpdateValues.get(0);
			}
			String today = DateUtil.format(new Date(), "yyyy/MM/dd"); // 比较“天”
			boolean isUpdate = false;
			if (lastUpdate == null) {
				isUpdate = true;
			} else {
				Date d = DateUtil.parse(lastUpdate, "yyyy/MM/dd HH:mm:ss");
				String lastUpdateDate = DateUtil.format(d, "yyyy/MM/dd");
				if (!lastUpdateDate.equals(today)) {
					isUpdate = true;
				}
			}

			// Makes sure the heads directory exists and holds a .nomedia file; a failure to create
			// that file is ignored and does not stop the update.
			if (SDUtil.existSDCard()) {
				String strImPath1 = MobileConstant.ROOT_External + "/heads/";
				boolean isExist = SDUtil.isFileExist(strImPath1);
				if (isExist == false) {
					SDUtil.createSDDir(strImPath1);
				}
				strImPath1 = MobileConstant.ROOT_External + "/heads/" + ".nomedia";
				isExist = SDUtil.isFileExist(strImPath1);
				if (isExist == false) {
					try {
						SDUtil.createSDFile(strImPath1);
					} catch (IOException ex) {
					}
				}
			}
			if (isUpdate) {
				Thread mThread = new Thread(new Runnable() {
					public void run() {
						long start = System.currentTimeMillis();
						// 同步通讯录到本地，下载头像
						CommonContacts.updateTongxunlu(getApplicationContext());
						// Head images are downloaded only for address books of at most 500
						// entries; larger ones sync contacts without fetching heads.
						int count = CommonContacts.queryContactCount(getApplicationContext(), MyApplication.mAccountId, MyApplication.mContactId, true);
						if (count <= 500) {
							ArrayList<PersonSimpleInfo> fullinfo = CommonContacts.querySimpleContact(MyApplication.mAccountId, MyApplication.mContactId, true);
							for (int i = 0; i < fullinfo.size(); i++) {
								PersonSimpleInfo info = fullinfo.get(i);
								String contactsid = info.getId();
								String contactsImageUrl = MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + contactsid;
								if (SDUtil.existSDCard()) {
									String headDir = MobileConstant.ROOT_External + "/heads/";
									String headPath = headDir + contactsid + ".jpg";
									// Contact ids go into a file path, so each target is checked
									// to stay inside the heads directory; an id like "../x"
									// canonicalises outside it and is skipped.
									if (isInsideDir(headDir, headPath)) {
										doInBackground(headPath, contactsImageUrl);
									}
								}
							}
						}
						long end = System.currentTimeMillis();
						LogUtil.v("updateContact inner cost: " + (end - start) + " ms");
					}
				});
				mThread.start();
			}
		} catch (Exception ex) {
			LogUtil.e(TAG, ex);
		}
	}

	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Appending the separator rejects siblings that share a prefix, e.g. base "/a/heads"
			// versus "/a/heads2/x.jpg", and also rejects the directory itself.
			return target.startsWith(base + File.separator);
		} catch (IOException ex) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}

	/**
	 * Runs synchronously on the calling thread, overwriting any existing file at path; errors are
	 * logged, not rethrown, and each stream is closed in its own try so one failed close does not
	 * skip the other.
	 */
	public void doInBackground(String path, String url) {
		// 向服务器请求头像，存储于 SDCard
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			fos = new FileOutputStream(path);
			byte buf[] = new byte[1024];
			do {
				// 循环读取
				int numread = is.read(buf);
				// read returns -1 at end of stream; 0 is treated the same, ending the copy.
				if (numread <= 0) {
					break;
				}
				fos.write(buf, 0, numread);
			} while (true);
		} catch (Exception e) {
			LogUtil.e("ComponentAttachDownload", e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogUtil.e("ComponentAttachDownload", e.getMessage());
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtil.e("ComponentAttachDownload", e.getMessage());
				}
			}
		}
	}

	// 更新组织架构
	private void updateOrgs() {

		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String lastUpdate = sp.getString("org_lastupdate", null);
			Date currDate = new Date();

			String today = DateUtil.format(currDate, "yyyy/MM/dd"); // 比较“天”

			boolean isValid = false;
			// Runs at most once per successful day and only at night: hours 0 to 6 or 23, e.g.
			// 06:59 (hour 6) and 23:10 qualify, 22:30 does not; getHours uses local time.
			if (lastUpdate == null || !lastUpdate.equals(today)) {
				int hour = currDate.getHours();
				if (hour <= 6 || hour >= 23)// 凌晨
					isValid = true;
			}

			if (isValid) {
				// The stamp is written only when updateWholeOrg succeeds, so a failure retries on
				// the next hourly tick.
				if (CommonOrgs.updateWholeOrg()) {
					SharedPreferences.Editor e = sp.edit();
					e.putString("org_lastupdate", today);
					e.commit();
				}
			}
		} catch (Exception ex) {
			LogUtil.e(TAG, ex);
		}
	}

	// 更新流程名称缓存
	private void updateProcNames() {

		try {

			List<WFProcNameEntity> li = WorkFlowDataHandler.getWFProcNameList();
			// The cached list is replaced only when the fetch returns entries, so a null or empty
			// answer keeps the previous names.
			if (li != null && li.size() > 0) {
				MyApplication.procNameList.clear();
				MyApplication.procNameList.addAll(li);
			}
		} catch (Exception ex) {
			LogUtil.e(TAG, ex);
		}
	}

	// 更新IM会话、缓存聊天图片
	private void updateIMData() {
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String lastUpdate = sp.getString("im_lastupdate", null);
			boolean isUpdate = false;
			Date currDate = new Date();
			String today = DateUtil.format(currDate, "yyyy/MM/dd"); // 比较“天”
			if (lastUpdate == null || !lastUpdate.equals(today)) {
				isUpdate = true;
			}
			// The day stamp is written after updateIMDatas returns without throwing, so the update
			// runs at most once per calendar day unless it throws.
			if (isUpdate) {
				IMDataHandler.updateIMDatas();
				SharedPreferences.Editor e = sp.edit();
				e.putString("im_lastupdate", today);
				e.commit();
			}
		} catch (Exception ex) {
			LogUtil.e(TAG, ex);
		}
	}

	// 检查新版本
	private void checkVersion() {
		try {
			Date currDate = new Date(); // 今天
			String[] lastDates = CommonDataHandler.getArg("lastVersionNotifyDate");
			Date lastDate;
			boolean needNotify = false;
			if (lastDates != null && lastDates.length > 0 && !StrUtil.isNull(lastDates[0])) {
				lastDate = DateUtil.parse(lastDates[0], "yyyy/MM/dd HH:mm:ss");
				// getDay gives 0 for Sunday to 6 for Saturday, so (day+6)%7 counts days since
				// Monday: Wednesday 3 gives 2, Sunday 0 gives 6, Monday 1 gives 0.
				Date weekStart = DateUtil.minusDay(currDate, (currDate.getDay() + 7 - 1) % 7); // 本周一
				// Reformatting and reparsing truncates Monday to midnight, so any stamp from
				// earlier in this week suppresses the check.
				weekStart = DateUtil.parse(DateUtil.format(weekStart, "yyyy/MM/dd") + " 00:00:00", "yyyy/MM/dd HH:mm:ss"); // 本周一零点
				if (lastDate.before(weekStart))
					needNotify = true;
			} else {
				needNotify = true;
			}

			if (needNotify) {
				CommonResult<VersionEntity> result = CommonDataHandler.checkVersion();
				int currentVersion = CommonDataHandler.getVersion(MyApplication.nowApplication);
				if (result.isResult()) {
					VersionEntity ve = result.getEntity();
					// A broadcast is sent only when the server's version number is higher than the
					// installed one, with a null description sent as an empty string.
					if (ve != null && ve.getV() > currentVersion) {
						Intent newVersion = new Intent(MobileConstant.ACTION_NOTIFY);
						newVersion.putExtra("type", MobileConstant.ACTION_SYSTEM_TYPE_NEWVERSION);
						newVersion.putExtra("data", ve.getDescription() != null ? ve.getDescription() : "");
						// Ordered and restricted to receivers holding
						// PERMISSION_RECEIVE_BROADCAST.
						MyApplication.nowApplication.sendOrderedBroadcast(newVersion, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
					}
				}
			}
		} catch (Exception ex) {
			LogUtil.e(TAG, ex);
		}
	}

	// 检查看看社区白名单
	private void updateKankanWhiteList() {
		// Called for its effect; whatever it returns is not used here.
		CommunityDataHandler.isNotInWhiteList();
	}

}
