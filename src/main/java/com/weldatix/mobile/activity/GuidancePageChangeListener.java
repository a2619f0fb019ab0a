/*
 * Keeps the guidance activity's pageIndex equal to the selected page, which the touch listener
 * compares with the last page index; the scroll callbacks do nothing.
 */
package com.weldatix.mobile.activity;

import android.support.v4.view.ViewPager;

/**
 * 记下引导页当前的页码
 */
class GuidancePageChangeListener implements ViewPager.OnPageChangeListener {
	private final GuidanceActivity activity;

	GuidancePageChangeListener(GuidanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.pageIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
