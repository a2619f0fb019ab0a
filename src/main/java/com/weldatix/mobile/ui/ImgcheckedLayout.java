package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Horizontal row of picked contacts. setAdapter rebuilds the row from the adapter's views; a tap on
 * a view goes to the item click listener with that view (its tag is the adapter's holder).
 */
public class ImgcheckedLayout extends LinearLayout {

	private OnClickListener itemClickListener;

	public ImgcheckedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, this);
			v.setOnClickListener(itemClickListener);
			addView(v);
		}
	}

	public void setItemClickListener(OnClickListener l) {
		itemClickListener = l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(l);
		}
	}
}
