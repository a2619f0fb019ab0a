/*
 * Pager whose touch interception returns false instead of letting either exception type caught
 * below propagate, so such events are passed on to child views rather than crashing.
 */
package com.weldatix.mobile.imgcache;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores exceptions thrown by the superclass while
 * intercepting touch events.
 */
public class HackyViewPager extends ViewPager{

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Stays false when the superclass throws, so the pager does not claim that event.
		boolean flag = false;
		try{
			flag = super.onInterceptTouchEvent(event);
		}catch (IllegalArgumentException e){
		}catch (ArrayIndexOutOfBoundsException e){
		}
		return flag;
	}

}
