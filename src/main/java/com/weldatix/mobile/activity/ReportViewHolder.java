/*
 * Groups the views of one report list row, set from package code: the no-data, next-page and
 * content layouts, the bottom and start layouts, the avatar and the row's text fields.
 */
package com.weldatix.mobile.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 汇报列表一行的控件
 */
public class ReportViewHolder {
	LinearLayout noDataLayout, startLayout, bottomLayout;
	RelativeLayout nextPageLayout, contentLayout;
	ImageView avatarImage;
	TextView nameText, timeText, summarizeText, nextPlanText, fileCountText, commentCountText, summarizeTitleText, nextPlanTitleText;

	public ReportViewHolder(ReportActivity activity) {
	}
}
