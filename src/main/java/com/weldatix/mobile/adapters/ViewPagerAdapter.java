/*
 * Pages a fixed list of ready-made views, such as emoji pages. A page is added to the container
 * when instantiated and removed when destroyed, and each view doubles as its own page key, so
 * identity comparison matches them.
 */
package com.weldatix.mobile.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组现成的 View 作为页面的 PagerAdapter(表情面板)。
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public ViewPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mViews.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
