/*
 * Asks for the next page of comments: hides the more row, shows the loading row, increments the
 * activity's commentPage and then starts CommentLoadTask2 tagged more on a new thread.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 评论的“更多”：显示加载中，重新取评论
 */
public class LoadMoreClickListener implements View.OnClickListener {
	private final ReportDetailsActivity activity;
	private final View more;
	private final View loading;

	public LoadMoreClickListener(ReportDetailsActivity activity, RelativeLayout more, LinearLayout loading) {
		this.activity = activity;
		this.more = more;
		this.loading = loading;
	}

	@Override
	public void onClick(View v) {
		more.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		activity.commentPage++;
		new Thread(new CommentLoadTask2(activity, "more")).start();
	}
}
