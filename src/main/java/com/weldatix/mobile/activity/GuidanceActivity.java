/*
 * Shows a five-page guide in a ViewPager. onCreate reads the fromLocation flag from the intent and
 * then calls initPages. initPages saves a config entry, inflates the five page layouts in order,
 * attaches touch and page-change listeners, and hands the pages to GuidancePagerAdapter through
 * refreshPager.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.GuidancePagerAdapter;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.codec.ConfigReader;

import java.util.ArrayList;
import java.util.List;

public class GuidanceActivity extends BaseActivity {

	float touchStartX;
	float touchStartY;
	float touchEndX;
	float touchEndY;

	int pageIndex;
	private View pageOne;
	private View pageTwo;
	private View pageThree;
	private View pageFour;
	private View pageFive;

	private LayoutInflater inflater;

	private List<View> pageViews;

	private GuidancePagerAdapter pagerAdapter;

	private ViewPager viewPager;

	private GuidancePageChangeListener pageChangeListener;

	private ImageView pageFiveImage;

	// Intent 中标记引导页打开来源的键
	private final String fromLocationKey="from_locarion";
	boolean fromLocation=false;

	public void initPages(){
		pageChangeListener=new GuidancePageChangeListener(this);
		
		// Saves the "is_install" entry under "guidance_check" with a null value each time the
		// pages are built.
		ConfigReader.save("guidance_check", "is_install", null);

		inflater=(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		pageOne=inflater.inflate(R.layout.guidance_one, null);
		pageTwo=inflater.inflate(R.layout.guidance_two, null);
		pageThree=inflater.inflate(R.layout.guidance_three, null);
		pageFour=inflater.inflate(R.layout.guidance_four, null);
		pageFive=inflater.inflate(R.layout.guidance_five, null);
		
		pageFiveImage=(ImageView) pageFive.findViewById(R.id.iv_img);
		
		viewPager=(ViewPager) this.findViewById(R.id.vierpage);
		// The order in which pages are added to this list is the order in which they are swiped.
		pageViews=new ArrayList<View>();
		pageViews.add(pageOne);
		pageViews.add(pageTwo);
		pageViews.add(pageThree);
		pageViews.add(pageFour);
		pageViews.add(pageFive);

		viewPager.setOnTouchListener(new GuidanceTouchListener(this));

		viewPager.setOnPageChangeListener(pageChangeListener);
		
		refreshPager();
	}

	/**
	 * The first call creates the adapter and attaches it to viewPager; later calls only ask the
	 * existing adapter to refresh.
	 */
	public void refreshPager(){
		if (pagerAdapter==null) {
			pagerAdapter=new GuidancePagerAdapter(this, pageViews);
			viewPager.setAdapter(pagerAdapter);
		}else {
			pagerAdapter.refresh();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		this.setContentView(R.layout.guidance_main);
		// The flag defaults to false when the intent has no such extra, and it is read before the
		// pages are built.
		fromLocation=getIntent().getBooleanExtra(fromLocationKey, false);
		initPages();
	}
}
