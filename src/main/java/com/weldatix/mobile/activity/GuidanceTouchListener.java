/*
 * Ends the guide when a swipe on the last page moves left far enough. Touch down records the start
 * point, and touch up compares the distances, then either finishes back to the caller or opens
 * login first. Returning false lets the pager receive every touch as well.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/**
 * 在最后一页向左滑过一段距离即结束引导：从应用里打开的回到原处，否则进入登录
 */
class GuidanceTouchListener implements View.OnTouchListener {
	/** 结束引导所需的横向滑动距离(dp) */
	private static final int SWIPE_DP = 60;

	private final GuidanceActivity activity;

	GuidanceTouchListener(GuidanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.touchStartX = event.getX();
			activity.touchStartY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			activity.touchEndX = event.getX();
			activity.touchEndY = event.getY();
			// The distance is positive for a leftward swipe. At density 2 the threshold is 60 × 2
			// = 120 pixels, so a 150-pixel leftward move that drifts 40 pixels vertically ends the
			// guide.
			float swipe = activity.touchStartX - activity.touchEndX;
			// The touched view must be the ViewPager itself, since it is cast to read the
			// adapter's page count.
			boolean lastPage = activity.pageIndex == ((ViewPager) v).getAdapter().getCount() - 1;
			if (lastPage && swipe > SWIPE_DP * v.getResources().getDisplayMetrics().density
					&& swipe > Math.abs(activity.touchEndY - activity.touchStartY)) {
				if (!activity.fromLocation) {
					activity.startActivity(new Intent(activity, LoginActivity.class));
				}
				activity.finish();
			}
			break;
		}
		return false;
	}
}
