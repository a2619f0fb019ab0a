/*
 * Downloads an update package from the intent extra "url" into temp.apk under
 * MobileConstant.ROOT_External, shows progress in a notification, then opens the file with the
 * package installer. onCreate builds the notification and posts run to the handler, which was
 * created on the main thread, so the download runs inside that posted Runnable. The finally block
 * of onCreate finishes the activity. Progress state lives in count and lastCount, shared across
 * calls to downFile.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.logutil.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateApk extends CommonBaseActivity {
	NotificationManager nm;
	Notification notification;
	int notification_id = 19172439;
	Handler handler = new Handler();
	String url;
	/**
	 * Last percentage pushed to the notification; together with divide it throttles redraws.
	 */
	int lastCount = 0;
	/**
	 * Minimum step: the notification is redrawn only when count exceeds lastCount by more than
	 * this.
	 */
	int divide = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.progressbar_download_notify);
			url = getIntent().getStringExtra("url");
			nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notification = new Notification(R.drawable.icon, "   更新程序下载中！", System.currentTimeMillis());
			notification.contentView = new RemoteViews(getPackageName(), R.layout.progressbar_download_notify);
			// The progress bar starts at 0 of 100.
			notification.contentView.setProgressBar(R.id.down_pb, 100, 0, false);
			Intent notificationIntent = new Intent(UpdateApk.this, UpdateApk.class);
			PendingIntent contentIntent = PendingIntent.getActivity(UpdateApk.this, 0, notificationIntent, 0);
			notification.contentIntent = contentIntent;
			showNotification();
			handler.post(run);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			finish();
		}
	}

	Runnable run = new Runnable() {
		@Override
		public void run() {
			downFile(url, MobileConstant.ROOT_External+"temp.apk", UpdateApk.this);
		}
	};
	/**
	 * 下载apk
	 * 
	 * @param url
	 * @param path
	 * @param activity
	 */
	public void downFile(String url, String path, Activity activity) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			int fileSize = conn.getContentLength();
			// A missing or zero Content-Length throws, because the percentage divides by it. The
			// catch below logs the error and removes the notification.
			if (fileSize <= 0) {
				throw new RuntimeException("无法获知文件大小 ");
			}
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			fos = new FileOutputStream(path);
			byte buf[] = new byte[1024];
			int downLoadFileSize = 0;
			do {
				int numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;
				// Multiplies in long so large files do not overflow int; for example, 512000 of
				// 1024000 bytes gives 50.
				count = (int) ((long) downLoadFileSize * 100 / fileSize);
				// With divide at 1, a redraw needs a jump of at least 2: from lastCount 0, count 1
				// is skipped and count 2 updates.
				if (count - lastCount > divide) {
					lastCount = count;
					notification.contentView.setProgressBar(R.id.down_pb, 100,
							count, false);
					showNotification();
				}
			} while (true);
			// The progress notification is removed before the installer is launched.
			nm.cancel(notification_id);
			//自动打开
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens the default temp.apk location rather than the path argument; the two match for
			// the call made by run.
			intent.setDataAndType(Uri.fromFile(new File(MobileConstant.ROOT_External,
					"temp.apk")),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
		} catch (Exception ex) {
			LogUtil.e("updateApk", ex);
			nm.cancel(notification_id);
		} finally {
			// Both streams are closed in finally, on the success path and the failure path alike.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					LogUtil.e("updateApk", ex);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					LogUtil.e("updateApk", ex);
				}
			}
		}
	}


	public void showNotification() {

		nm.notify(notification_id, notification);
	}

	int count;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("下载更新");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("下载更新");
		MobclickAgent.onPause(this);
	}
}
