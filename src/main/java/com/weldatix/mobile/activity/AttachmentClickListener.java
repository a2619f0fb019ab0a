/*
 * Opens one report image in the image pager, loading it either from a local file or from its
 * server URL.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.imgcache.ImagePagerActivity;

/**
 * 点汇报的图片附件：在图片浏览里打开(本地新加的按本地文件)
 */
public class AttachmentClickListener implements View.OnClickListener {
	private final Activity activity;
	private final ReportAttchEntity item;
	private final String nativeImageId;

	public AttachmentClickListener(ReportEditActivity activity, ReportAttchEntity item) {
		this(activity, item, activity.nativeImageId);
	}

	AttachmentClickListener(Activity activity, ReportAttchEntity item, String nativeImageId) {
		this.activity = activity;
		this.item = item;
		this.nativeImageId = nativeImageId;
	}

	@Override
	public void onClick(View v) {
		// An image counts as local only when nativeImageId is non-null and equals the item's doc
		// id; e.g. an image whose doc id matches keeps its raw file path, and any other image goes
		// through getFileUrl.
		boolean local = nativeImageId != null && nativeImageId.equals(item.getDocID());
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		// The pager gets a one-element array, so index 0 is this image, and image_local tells the
		// pager how to load the path.
		intent.putExtra("image_urls", new String[] { local ? item.getFilePath() : MyApplication.getInstance().getFileUrl(item.getFilePath()) });
		intent.putExtra("image_index", 0);
		intent.putExtra("image_local", local);
		activity.startActivity(intent);
	}
}
