/*
 * Downloads the file at apkUrl into a download folder under the external root, then hands the
 * saved file to the system package installer. Any exception from the network, the file or the
 * activity start is caught and only logged, so a failed update shows nothing to the user.
 */
package com.weldatix.mobile.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.logutil.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载新版本安装包并交给系统安装程序
 */
public class UpdateThread implements Runnable {

	private final String apkUrl;
	private final Context context;

	public UpdateThread(String apkUrl, Context context) {
		this.apkUrl = apkUrl;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			// The local name is the text after the last '/': a URL ending in /app.apk is saved as
			// download/app.apk, and an existing file of that name is overwritten.
			File apk = new File(MobileConstant.ROOT_External + "download/" + apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
			// The mkdirs result is ignored; if the folder cannot be made, the failure surfaces
			// when the output stream opens.
			apk.getParentFile().mkdirs();
			try (InputStream in = new URL(apkUrl).openStream();
					FileOutputStream out = new FileOutputStream(apk)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// NEW_TASK lets the installer start even when context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.e("下载新版本失败: " + e);
		}
	}
}
