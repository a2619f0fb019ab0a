/*
 * Plain holder for one comment row's views. The fields are package-visible and the constructor
 * sets none of them, so whoever builds the row fills them in.
 */
package com.weldatix.mobile.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一条评论的控件
 */
public class CommentViewHolder3 {
	ImageView headIcon;
	TextView nameText, timeText, contentText, sourceText, commentCountText, deleteButton;
	LinearLayout commentContainer;

	public CommentViewHolder3(ReportDetailsActivity activity) {
	}
}
