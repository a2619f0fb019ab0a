/*
 * Opens a report attachment with whichever app handles ACTION_VIEW, and shows a toast naming the
 * file when no app can open it.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.NewReportAttchEntity;
import java.io.File;

/**
 * 点待上传的附件：交给能打开它的应用
 */
public class AttachClickListener implements View.OnClickListener {
	private final Activity activity;
	private final String path;

	public AttachClickListener(ReportNewActivity activity, NewReportAttchEntity entry) {
		this(activity, entry.getPath());
	}

	AttachClickListener(Activity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path))));
		} catch (ActivityNotFoundException e) {
			// The toast uses only the last path segment, e.g. "a.pdf".
			MyApplication.getInstance().showToast("没有可以打开" + new File(path).getName() + "的应用");
		}
	}
}
