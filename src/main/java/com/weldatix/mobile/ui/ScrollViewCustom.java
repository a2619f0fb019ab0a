package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal strip (picked avatars, org path) that its screen scrolls to the right end after each
 * change.
 */
public class ScrollViewCustom extends HorizontalScrollView {

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}
}
