/*
 * Measures the list as tall as all of its rows, so an enclosing scroll view does the scrolling.
 */
package com.weldatix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动视图里的列表：按全部行的高度显示，自己不滚动
 */
public class MyScrollListview extends ListView {

	public MyScrollListview(Context context) {
		super(context);
	}

	public MyScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size a measure spec can hold, and AT_MOST lets ListView
		// add up every row's height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
