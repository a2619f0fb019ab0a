package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Chat-style list: pulling down at the top loads the older page (the caller prepends it and calls
 * onRefreshComplete). Same header row and gesture as MyListView, with "load more" texts and no
 * update time.
 */
public class MyListViewMore extends MyListView {

	public interface OnRefreshListener extends MyListView.OnRefreshListener {
	}

	public MyListViewMore(Context context) {
		super(context);
		init();
	}

	public MyListViewMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		textPull = "下拉加载更多";
		textRelease = "松开加载更多";
		textRefreshing = "正在加载...";
		showUpdateTime = false;
		changeHeaderView();
	}
}
