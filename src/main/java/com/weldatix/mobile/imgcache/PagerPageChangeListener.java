/*
 * Sets the indicator text when a page is selected: the 1-based page, then the adapter's page
 * count. E.g. position 0 of 5 pages fills the string with 1 and 5. Scroll callbacks do nothing.
 */
package com.weldatix.mobile.imgcache;

import android.support.v4.view.ViewPager;

import com.weldatix.mobile.R;

/**
 * 翻页时更新页码：当前页/总页数
 */
class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
	private final ImagePagerActivity activity;

	PagerPageChangeListener(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.indicator.setText(activity.getString(R.string.viewpager_indicator, position + 1,
				activity.pager.getAdapter().getCount()));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
