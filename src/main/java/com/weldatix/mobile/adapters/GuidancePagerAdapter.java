/*
 * Serves prebuilt guide pages to a ViewPager. Each page view is attached to the container when it
 * is needed and detached when it is destroyed. The view itself is the page key, which is why
 * isViewFromObject compares by identity. The list is read live, so call refresh after changing it.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页：每页是一个已建好的视图，按列表顺序显示
 */
public class GuidancePagerAdapter extends PagerAdapter {
	private Context context;
	private List<View> pageViews;

	public GuidancePagerAdapter(Context context, List<View> pageViews) {
		this.context = context;
		this.pageViews = pageViews;
	}

	/** 页面列表变动后重新显示 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
