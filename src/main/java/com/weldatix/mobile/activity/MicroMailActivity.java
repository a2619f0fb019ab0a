/*
 * Shows an inbox page and an outbox page in a pager, kept in step with a Tabs strip in both
 * directions. A tab click stores the index and posts a page switch through mHandler, and selecting
 * a page highlights the matching tab through the adapter's page listener.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.weldatix.mobile.R;
import com.weldatix.mobile.fragments.FragmentBase;
import com.weldatix.mobile.fragments.FragmentInbox;
import com.weldatix.mobile.fragments.FragmentOutbox;
import com.weldatix.mobile.view.MyPager;
import com.weldatix.mobile.view.Tabs;
import com.umeng.analytics.MobclickAgent;

/**
 * 收件箱
 * 
 */
public class MicroMailActivity extends BaseActivity
{

	private int mPosition;
	Handler mHandler = new Handler();

	/**
	 * Reads mPosition when it runs rather than when it is posted, so the page shown is always the
	 * one for the latest tab click.
	 */
	Runnable mSwitchPage = new Runnable() {
		@Override
		public void run()
		{
			int position = mPosition;
			if (mPager != null)
			{
				mPager.setCurrentItem(position);
			}
		}
	};
	private MyPager mPager;
	private FragmentAdapter mAdapter;
	private Tabs mTabs;
	private int[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_pager);
		mAdapter = new FragmentAdapter(getSupportFragmentManager());
		mPager = (MyPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(mAdapter);
		mTabs = (Tabs) findViewById(R.id.tabs_sliding);
		mTabs.setOnTabClickListener(new Tabs.onTabClickListener() {
			@Override
			public void onTabClick(int index)
			{
				mPosition = index;
				// Removing before posting means rapid taps queue at most one pending switch.
				mHandler.removeCallbacks(mSwitchPage);
				mHandler.post(mSwitchPage);
			}
		});
		tabs = new int[] { R.string.inbox, R.string.outbox };
		mTabs.initTabs(tabs, true);
		mPager.setCurrentItem(0);
	}

	protected class FragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener
	{
		public FragmentAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			// The page count follows the tabs array, so a new tab also needs a matching case in
			// getItem; other positions return null.
			return tabs.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			FragmentBase fragment = null;
			switch (position)
			{
			case 0:
				fragment = new FragmentInbox(MicroMailActivity.this);
				break;
			case 1:
				fragment = new FragmentOutbox(MicroMailActivity.this);
				break;
			}
			return fragment;
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int index)
		{
			mTabs.setItemSelected(index);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back returns RESULT_OK with an empty intent to the caller before finishing; the event
		// still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart("收件箱");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// 统计页面
		MobclickAgent.onPageEnd("收件箱");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops any queued page switch so it cannot run against the pager after destruction.
		mHandler.removeCallbacks(mSwitchPage);
	}
}
