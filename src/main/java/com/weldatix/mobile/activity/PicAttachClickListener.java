/*
 * Opens the image pager on a report's picture attachments, starting at the tapped image.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.imgcache.ImagePagerActivity;

/**
 * 点汇报的图片附件：在图片浏览里从这一张看起(图片地址以逗号分隔，index为它在图片中的序号)
 */
public class PicAttachClickListener implements View.OnClickListener {
	private final ReportDetailsActivity activity;
	/**
	 * A single comma-separated string that is only split when the click happens.
	 */
	private final String urls;
	private final String index;

	public PicAttachClickListener(ReportDetailsActivity activity, String thumbUrls, String urls, String index, ReportAttchEntity item) {
		this.activity = activity;
		this.urls = urls;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		// For example, urls "a,b,c" with index "1" gives a three-element array, and the pager
		// starts on the second image.
		intent.putExtra("image_urls", urls.split(","));
		// The index is kept as text and parsed on every click, so a non-numeric value throws
		// NumberFormatException at tap time.
		intent.putExtra("image_index", Integer.parseInt(index));
		activity.startActivity(intent);
	}
}
