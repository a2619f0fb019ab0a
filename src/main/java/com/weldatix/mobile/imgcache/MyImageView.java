/*
 * Image view that reports its measured width and height to an optional listener after every
 * measure pass.
 */
package com.weldatix.mobile.imgcache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	private MeasureListener measureListener;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	 public MyImageView(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	  }

	 @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after super.onMeasure so that getMeasuredWidth and getMeasuredHeight hold this
		// pass's values; with no listener set, measuring behaves as it does in ImageView.
		if(measureListener != null){
			measureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	 }

	 /**
	  * Replaces any earlier listener; passing null stops the callbacks.
	  */
	 public void setOnMeasureListener(MeasureListener listener) {
	     measureListener = listener;
	 }
}
