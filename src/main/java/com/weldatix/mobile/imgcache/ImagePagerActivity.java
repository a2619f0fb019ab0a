/*
 * Full-screen pager over image URLs or local paths passed in the starting intent, with a text
 * indicator of the position. The start index comes from the intent unless saved state holds a
 * position, and the current page is saved on each state save so that recreation keeps it.
 */
package com.weldatix.mobile.imgcache;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.weldatix.mobile.R;

public class ImagePagerActivity extends FragmentActivity {

	HackyViewPager pager;
	private int currentPosition;
	private final String KEY_STATE_POSITION= "STATE_POSITION";
	private boolean isLocal = false;
	TextView indicator;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		currentPosition = getIntent().getIntExtra("image_index", 0);
		String[] appraiseImageUrls= getIntent().getStringArrayExtra("image_urls");
		isLocal = getIntent().getBooleanExtra("image_local", false);
		pager =(HackyViewPager)findViewById(R.id.pager);
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(ImagePagerActivity.this,getSupportFragmentManager(),appraiseImageUrls,isLocal);
		pager.setAdapter(pagerAdapter);
	    indicator = (TextView)findViewById(R.id.indicator);
	    // Set to page 1 of the adapter's count before the current item is chosen below.
	    String text = getString(R.string.viewpager_indicator,1,pager.getAdapter().getCount());
		indicator.setText(text);
		pager.setOnPageChangeListener(new PagerPageChangeListener(ImagePagerActivity.this));
		if(savedInstanceState!=null){
			// A saved position overrides the intent's image_index, so recreation returns to the
			// page last viewed.
			currentPosition = savedInstanceState.getInt(KEY_STATE_POSITION);
		}
		pager.setCurrentItem(currentPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_STATE_POSITION,pager.getCurrentItem());
	}
}
